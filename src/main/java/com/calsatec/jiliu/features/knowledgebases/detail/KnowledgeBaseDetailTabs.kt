package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun KnowledgeBaseDetailTabRow(
    selected: KnowledgeBaseDetailTab,
    onSelect: (KnowledgeBaseDetailTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors

    // Baseline division: one 1dp rule across the full width, under the tabs.
    Box(modifier = modifier.fillMaxWidth()) {
        // Drawn before the Row so the tabs paint over it; with the Row aligned to the bottom, the
        // selected 2dp underline overlaps this 1dp rule.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.border),
        )
        Row(
            modifier = Modifier.padding(start = 22.dp, end = 22.dp, top = 2.dp),
            // Equal gaps between the tabs rather than spreading them across the width.
            horizontalArrangement = Arrangement.spacedBy(26.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Tabs appear in the enum's declaration order, and since selected is always one of
            // these entries, exactly one tab is highlighted.
            for (tab in KnowledgeBaseDetailTab.entries) {
                TabItem(
                    tab = tab,
                    selected = tab == selected,
                    onClick = { onSelect(tab) },
                )
            }
        }
    }
}

// Label at 15sp below a 6dp spacer, underline sitting 12dp beneath it.
// Selected text uses the text colour with a 2dp underline in the same colour;
// unselected text is muted (text3) and its underline is transparent, so every
// tab keeps the same height.
@Composable
private fun TabItem(
    tab: KnowledgeBaseDetailTab,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Remembered so the same source survives recomposition; with indication = null the tap shows
    // no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // IntrinsicSize.Max sizes the column to its widest child, the label, so the fillMaxWidth
    // underline matches the text width instead of stretching across the row.
    Column(
        modifier = Modifier
            .width(IntrinsicSize.Max)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(tab.label),
            color = if (selected) colors.text else colors.text3,
            fontSize = 15.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        )
        Spacer(Modifier.height(12.dp))
        // Kept even when transparent so selected and unselected tabs have equal height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(if (selected) colors.text else Color.Transparent),
        )
    }
}
