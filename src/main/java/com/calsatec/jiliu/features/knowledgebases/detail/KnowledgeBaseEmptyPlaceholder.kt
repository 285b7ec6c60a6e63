/*
 * Renders the empty state of a knowledge base detail screen. A 1.dp full-width divider in the
 * theme border color sits at the top, and a title and a wrapping description are centered in the
 * space below it.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun KnowledgeBaseEmptyPlaceholder(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The divider is emitted first in a Top-arranged column, so it stays on the top edge
        // whatever the text length.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(JiLiuTheme.colors.border),
        )

        // This column takes the height left after the divider. The uneven padding (0dp top, 80dp
        // bottom) moves the centered text 40dp above the true middle of that area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 40.dp, top = 0.dp, end = 40.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.kb_detail_empty_title),
                color = JiLiuTheme.colors.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Line height is 13sp × 1.6 = 20.8sp. LineBreak.Paragraph picks higher-quality breaks
            // for the multi-line description inside the 40dp side insets.
            Text(
                text = stringResource(R.string.kb_detail_empty_desc),
                color = JiLiuTheme.colors.text3,
                fontSize = 13.sp,
                lineHeight = 13.sp * 1.6f,
                textAlign = TextAlign.Center,
                style = TextStyle(lineBreak = LineBreak.Paragraph),
            )
        }
    }
}
