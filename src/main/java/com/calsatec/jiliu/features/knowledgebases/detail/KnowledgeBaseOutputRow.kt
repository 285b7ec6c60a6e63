/*
 * Draws one output entry of a knowledge base detail list: a type icon beside a column holding a
 * one-line title and a metadata line, with a thin divider underneath. Tapping the row sends the
 * output's id to onOpen. The two label maps are only passed through to OutputMetaLine.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.outputs.OutputCardUi
import com.calsatec.jiliu.features.outputs.OutputMetaLine
import com.calsatec.jiliu.features.outputs.OutputTypeIcon
import com.calsatec.jiliu.features.outputs.rowTitle

/**
 * The click lambda is remembered with output and onOpen as keys, so it is rebuilt whenever either
 * changes and always reports the current output's id.
 */
@Composable
fun KnowledgeBaseOutputRow(
    output: OutputCardUi,
    onOpen: (String) -> Unit,
    docTypeLabels: Map<String, String>,
    imageStyleLabels: Map<String, String>,
    modifier: Modifier = Modifier
) {
    val colors = JiLiuTheme.colors
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.fillMaxWidth()
    ) {
        // One flat, tappable row per output, followed by a divider line.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(output, onOpen) { { onOpen(output.id) } })
                .padding(vertical = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutputTypeIcon(output.outputType)
            // Weight 1f gives the text column all width left after the icon and the 12dp gap,
            // which is the width where the title ellipsizes.
            Column(modifier = Modifier.weight(1f)) {
                // rowTitle supplies both the text and its color.
                val title = output.rowTitle()
                // Line height works out to 14.5sp × 1.4 = 20.3sp.
                Text(
                    text = title.text,
                    color = title.color,
                    fontSize = 14.5.sp,
                    lineHeight = 14.5.sp * 1.4f,
                    // Single line: titles are truncated, never wrapped.
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(3.dp))
                OutputMetaLine(output, docTypeLabels, imageStyleLabels)
            }
        }
        // The divider sits outside the clickable Row, so it is not part of the tap area or its
        // 13dp padding.
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(colors.border))
    }
}
