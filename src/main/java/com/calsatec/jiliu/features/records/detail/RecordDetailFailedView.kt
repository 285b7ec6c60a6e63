/*
 * Renders the body of a record detail screen for a record whose processing failed. It shows a
 * failure badge, the title, a meta line with source and creation time, a summary card and a fixed
 * card of common causes. RecordDetailFailedView emits these children without its own container, so
 * the caller's layout stacks them. The open-source flag, visibility flag and callback pass
 * unchanged to SummaryCard. CommonCausesCard loops over the cause strings and draws each one with
 * CauseRow.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.records.RecordFailureIcon

/**
 * The causes appear in this list order, and adding a string resource here adds a row to the card
 * with no other change.
 */
private val CAUSE_TEXTS = listOf(
    R.string.record_detail_failed_cause_file,
    R.string.record_detail_failed_cause_link,
    R.string.record_detail_failed_cause_upload,
)

private val BADGE_ICON_SIZE = 14.dp

@Composable
fun RecordDetailFailedView(
    header: RecordHeaderUi,
    openingSource: Boolean,
    showViewSource: Boolean,
    onOpenSource: () -> Unit,
) {
    val colors = JiLiuTheme.colors

    // The icon uses the same failFg color as the badge text so the badge reads as one unit.
    DetailBadge(
        background = colors.failBg,
        foreground = colors.failFg,
        text = stringResource(R.string.record_failed_badge),
        icon = { RecordFailureIcon(color = colors.failFg, size = BADGE_ICON_SIZE) },
    )
    Spacer(Modifier.height(14.dp))
    DetailTitle(title = header.title)
    Spacer(Modifier.height(8.dp))
    MetaLine(
        trailing = sourceText(header.sourceType),
        createdAt = header.createdAt,
    )
    // summary 为空或空白时显示占位文案
    val summaryText = header.summary?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.record_failed_placeholder_summary)
    // This view does not decide when the source link shows; the caller's flags control it.
    SummaryCard(
        text = summaryText,
        bodyColor = colors.text2,
        badgeColor = colors.text3,
        openingSource = openingSource,
        showViewSource = showViewSource,
        onOpenSource = onOpenSource,
    )
    Spacer(Modifier.height(14.dp))
    CommonCausesCard()
}

@Composable
private fun CommonCausesCard() {
    val colors = JiLiuTheme.colors
    // Clip, background and border all use SummaryCardShape, so the fill and outline follow the
    // same rounded corners as the summary card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(SummaryCardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, SummaryCardShape)
            .padding(start = 18.dp, top = 15.dp, end = 18.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.record_detail_failed_causes_title),
            color = colors.text3,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = (12.5f * 0.04f).sp,
        )
        Spacer(Modifier.height(10.dp))
        Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
            for (resId in CAUSE_TEXTS) {
                CauseRow(text = stringResource(resId))
            }
        }
    }
}

@Composable
private fun CauseRow(text: String) {
    val colors = JiLiuTheme.colors
    // Top alignment keeps the bullet beside the first line when a cause wraps.
    Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
        // The bullet uses the body's size and line height (14 × 1.6 = 22.4sp), so it lines up with
        // the first text line.
        Text(
            text = "·",
            color = colors.text3,
            fontSize = 14.sp,
            lineHeight = (14f * 1.6f).sp,
        )
        Text(
            text = text,
            color = colors.text2,
            fontSize = 14.sp,
            lineHeight = (14f * 1.6f).sp,
        )
    }
}
