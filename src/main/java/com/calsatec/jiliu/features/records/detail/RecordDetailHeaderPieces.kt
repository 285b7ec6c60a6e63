/*
 * Builds the pieces of a record detail header as stateless Compose functions: a wrapping row of
 * tag chips, a title, a meta line, a source label, an AI summary card and a generic badge. Each
 * one reads its colours from JiLiuTheme.colors and its strings from resources, so a caller only
 * passes data and callbacks. The summary card and the badges share rounded-corner shapes defined
 * once at file level. The card holds no loading state of its own: the caller sets openingSource
 * while a source is opening, and that flag disables the view-source tap.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.relativeTimeText
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.records.RecordTagChip
import com.calsatec.jiliu.features.records.RecordTagUi
import com.calsatec.jiliu.features.records.SourceTypeLabels

/** Rounded-card geometry used by the AI summary block. */
internal val SummaryCardShape = RoundedCornerShape(14.dp)

/** Rounded-card geometry used by the detail badges. */
private val BadgeShape = RoundedCornerShape(9.dp)

/** Horizontal gap between an icon and its label inside a badge. */
private val BADGE_GAP = 7.dp

@Composable
internal fun TagFlow(header: RecordHeaderUi) {
    // Chips wrap onto new lines as the width runs out, with 8dp between chips and between lines.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Chips follow the order of header.tags, and an empty list leaves an empty row.
        header.tags.forEach { tag: RecordTagUi -> RecordTagChip(tag) }
    }
}

@Composable
internal fun DetailTitle(title: String?) {
    // A null, empty or whitespace-only title, such as "  ", falls back to the placeholder string,
    // so the header never shows a blank title.
    val displayTitle = title.takeUnless { it.isNullOrBlank() }
        ?: stringResource(R.string.record_placeholder_title)
    Text(
        text = displayTitle,
        color = JiLiuTheme.colors.text,
        fontSize = 24.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 24.sp * 1.4f,
    )
}

@Composable
internal fun MetaLine(trailing: String, createdAt: String) {
    // Splices the relative time and the trailing label into the
    // record_detail_meta pattern; without a relative time only the
    // trailing label is shown.
    val relative = relativeTimeText(createdAt)
    val metaText = relative?.let {
        stringResource(R.string.record_detail_meta, it, trailing)
    } ?: trailing
    Text(
        text = metaText,
        color = JiLiuTheme.colors.text3,
        fontSize = 13.sp,
    )
}

@Composable
internal fun sourceText(sourceType: String): String {
    // SourceTypeLabels maps the raw sourceType to a string resource, and that label is then
    // inserted into the records_source_prefix pattern. The function is composable only because
    // stringResource must read resources in composition.
    val label = stringResource(SourceTypeLabels.labelRes(sourceType))
    return stringResource(R.string.records_source_prefix, label)
}

@Composable
internal fun SummaryCard(
    text: String?,
    bodyColor: Color,
    badgeColor: Color,
    openingSource: Boolean,
    showViewSource: Boolean,
    onOpenSource: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Summary badge, divider, then the summary text.
    Spacer(Modifier.height(18.dp))
    // The clip comes before the background so the fill follows the 14dp rounded corners, and the
    // border is drawn with the same shape so the two line up.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(SummaryCardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, SummaryCardShape)
            .padding(start = 18.dp, top = 15.dp, end = 18.dp, bottom = 13.dp),
    ) {
        Row(
            modifier = Modifier.padding(bottom = 11.dp),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The sparkle icon and the badge label both use badgeColor, so they are always tinted
            // to match.
            SparkleIcon(badgeColor)
            Text(
                text = stringResource(R.string.record_detail_summary_badge),
                color = badgeColor,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // This 1dp full-width divider separates the badge row from the body text.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.border),
        )
        // A null text skips both the spacer and the body, leaving only the badge and divider plus
        // an optional view-source row. An empty string still draws an empty text line.
        if (text != null) {
            Spacer(Modifier.height(12.dp))
            Text(
                text = text,
                color = bodyColor,
                fontSize = 16.sp,
                lineHeight = 16.sp * 1.95f,
            )
        }
        // This row is controlled separately from text, so it can appear even when there is no
        // summary body.
        if (showViewSource) {
            Spacer(Modifier.height(12.dp))
            ViewSourceRow(loading = openingSource, onClick = onOpenSource)
        }
    }
}

@Composable
private fun ViewSourceRow(loading: Boolean, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // remember keeps the same interaction source across recompositions, and indication = null
    // means a tap shows no ripple.
    val interaction = remember { MutableInteractionSource() }
    // While loading is true the row cannot be clicked, so taps are ignored until the caller clears
    // openingSource. With fillMaxWidth and End arrangement, the label and chevron sit at the right
    // edge, 4dp apart.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = !loading,
                onClick = onClick,
            ),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.record_detail_view_source),
            color = colors.primaryHover,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = "›",
            color = colors.primaryHover,
            fontSize = 12.sp,
        )
    }
}


@Composable
internal fun DetailBadge(
    background: Color,
    foreground: Color,
    text: String,
    icon: @Composable () -> Unit,
) {
    // The badge is sized to its content, and the clip comes before the background so the fill
    // takes the 9dp rounded shape. The caller's icon slot is drawn before the text, separated by
    // BADGE_GAP.
    Row(
        modifier = Modifier
            .clip(BadgeShape)
            .background(background)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(BADGE_GAP),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        Text(
            text = text,
            color = foreground,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
