/*
 * Draws one record as a rounded, bordered card in a Compose list, picking which rows to show from
 * the flags on the card model. RecordCard stacks, from top to bottom, an optional failure bar, an
 * optional knowledge-base prompt, and then a clickable info area with tags, title and summary.
 * That area ends in either the breathing parsing row or the source/time footer. Every action
 * passes the card's id to a callback from the caller. The private rows read JiLiuTheme.colors and
 * use a 17.dp horizontal inset, or 16.dp for the two top bars.
 */
package com.calsatec.jiliu.features.records

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.highlightedText
import com.calsatec.jiliu.designsystem.relativeTimeText
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.parseHexColor

/**
 * 记录列表卡片：
 * - 可选标签行 + 标题（可选 highlightQuery 高亮命中词）+ 摘要 + 底栏“来源·相对时间”；
 * - 失败记录：卡片顶部失败行（可选 ✕ 删除）；
 * - 解析中：底栏换成呼吸圆点的解析中行；待判定知识库：提示条。
 */
private val CardShape = RoundedCornerShape(16.dp)

/** 标签小卡浅底：标签色约 14% 透明度。 */
private const val TAG_BACKGROUND_ALPHA = 0.14f

@Composable
fun RecordCard(
    card: RecordCardUi,
    onPickKnowledgeBase: ((id: String) -> Unit)?,
    onOpen: (id: String) -> Unit,
    modifier: Modifier = Modifier,
    highlightQuery: String? = null,
    onDeleteFailed: ((id: String) -> Unit)? = null,
) {
    val colors = JiLiuTheme.colors

    // The top padding comes before clip and background, so the 14.dp gap sits outside the card
    // surface. Clipping before background and border keeps both inside the rounded corners.
    Column(
        modifier
            .padding(top = 14.dp)
            .fillMaxWidth()
            .clip(CardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, CardShape),
    ) {
        // 失败条在卡片顶部独占一行。
        if (card.isFailed) {
            // The delete callback is wrapped in a no-argument lambda bound to this card's id. When
            // onDeleteFailed is null, the bar is drawn without the ✕ button.
            FailedTopRow(onDelete = onDeleteFailed?.let { delete -> { delete(card.id) } })
        }

        // 待判定提示条。
        if (card.needsKnowledgeBase && onPickKnowledgeBase != null) {
            // The prompt needs both the flag and a callback, so with a null onPickKnowledgeBase it
            // stays hidden even for a card that needs a knowledge base. Only the inner info column
            // calls onOpen, so taps on this bar or the failure bar never open the card.
            NeedsKnowledgeBaseRow(onClick = { onPickKnowledgeBase(card.id) })
        }

        // 下方信息区。
        Column(
            Modifier
                .clickable(onClick = { onOpen(card.id) })
                .padding(vertical = 16.dp),
        ) {
            // 标签小卡行。
            if (card.tags.isNotEmpty()) {
                TagRow(card.tags)
                // This spacer is added only together with the tags, so a card without tags starts
                // directly with the title.
                Spacer(Modifier.height(11.dp))
            }
            // A null or blank title falls back to the placeholder string. highlightQuery is passed
            // on as given, including null.
            val titleText = highlightedText(
                card.title?.ifBlank { null } ?: placeholderTitle(),
                highlightQuery,
            )
            // The line height works out to 16.5 × 1.5 = 24.75sp.
            Text(
                text = titleText,
                color = colors.text,
                fontSize = 16.5.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.5.sp * 1.5f,
                modifier = Modifier.padding(horizontal = 17.dp),
            )
            // SecondaryLine adds its own 7.dp spacer, and only when it has text to show.
            SecondaryLine(card)
            // A processing card swaps the footer for the parsing row, so it shows no source or
            // time. The spacer is 12.dp here and 13.dp before the footer.
            if (card.isProcessing) {
                Spacer(Modifier.height(12.dp))
                ParsingRow(Modifier.padding(horizontal = 17.dp))
            } else {
                Spacer(Modifier.height(13.dp))
                FooterRow(card)
            }
        }
    }
}

/** 占位标题：记录没有 title 或 title 为空白时使用。 */
@Composable
private fun placeholderTitle(): String = stringResource(R.string.record_placeholder_title)

/** 失败记录的卡片顶栏：失败底色 + 失败图标与提示 + 可选 ✕ 删除按钮。 */
@Composable
private fun FailedTopRow(onDelete: (() -> Unit)?) {
    val colors = JiLiuTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .background(colors.failBg)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RecordFailureIcon(colors.failFg, FailureIconSizeOnCard)
        // weight(1f) lets the text take the remaining width, which pushes the optional ✕ to the
        // right end of the bar.
        Text(
            stringResource(R.string.record_failed_badge),
            color = colors.failFg,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(1f),
        )
        if (onDelete != null) DeleteFailedButton(onDelete)
    }
    // 与下方信息区的分隔线。
    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.border))
}

/** 失败卡片顶栏的 ✕ 删除入口（无点击指示效果）。 */
@Composable
private fun DeleteFailedButton(onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // A remembered interaction source with indication = null gives the 24.dp tap target no ripple.
    // The semantics description gives screen readers the delete label, since the visible content
    // is only the ✕ glyph.
    val interaction = remember { MutableInteractionSource() }
    val desc = stringResource(R.string.record_card_delete)
    Box(
        Modifier
            .size(24.dp)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .semantics { contentDescription = desc },
        contentAlignment = Alignment.Center,
    ) {
        Text("✕", color = colors.failFg, fontSize = 14.sp)
    }
}

/** 摘要：有摘要显示摘要；否则失败/解析中显示对应占位；都没有则整行不显示。失败时不限行数。 */
@Composable
private fun SecondaryLine(ui: RecordCardUi) {
    val colors = JiLiuTheme.colors
    // A blank summary is treated like a missing one. For example, "  " on a failed card becomes
    // null and falls through to the failed placeholder. Failure is checked before processing, so a
    // card with both flags gets the failed placeholder.
    val summary = ui.summary?.ifBlank { null }
        ?: when {
            ui.isFailed -> stringResource(R.string.record_failed_placeholder_summary)
            ui.isProcessing -> stringResource(R.string.record_parsing_placeholder_summary)
            else -> null
        }
    if (summary != null) {
        Spacer(Modifier.height(7.dp))
        // A failed card's text shows in full (Int.MAX_VALUE lines). Other cards are cut to two
        // lines with an ellipsis.
        Text(
            text = summary,
            color = colors.text2,
            fontSize = 14.sp,
            lineHeight = 14.sp * 1.6f,
            maxLines = if (ui.isFailed) Int.MAX_VALUE else 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 17.dp),
        )
    }
}

/** 底栏：左来源，右相对时间。 */
@Composable
private fun FooterRow(ui: RecordCardUi) {
    val colors = JiLiuTheme.colors
    // The string resource for the source type comes from SourceTypeLabels. Its text is then
    // inserted into the records_source_prefix format on the left.
    val sourceLabel = stringResource(SourceTypeLabels.labelRes(ui.sourceType))
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 17.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(R.string.records_source_prefix, sourceLabel),
            color = colors.text3,
            fontSize = 12.5.sp,
        )
        // When relativeTimeText gives null, the footer shows only the source on the left.
        relativeTimeText(ui.createdAt)?.let {
            Text(it, color = colors.text3, fontSize = 12.5.sp)
        }
    }
}

/**
 * 标签小卡：标签色文字 + 同色 14% 透明度浅底 + 圆角，单行显示名称。
 * 颜色缺省走界面 text2/hover。
 */
@Composable
fun RecordTagChip(tag: RecordTagUi) {
    val colors = JiLiuTheme.colors
    // When parseHexColor gives null, the text falls back to text2 and the background falls back to
    // hover; each fallback is applied on its own. A parsed color keeps full strength for the text.
    val accent = parseHexColor(tag.color) ?: colors.text2
    // The parsed color is reused at 0.14 alpha, so the chip's background is a faint tint of its
    // text color.
    val background = parseHexColor(tag.color)?.copy(alpha = TAG_BACKGROUND_ALPHA) ?: colors.hover
    Text(
        text = tag.name,
        color = accent,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(background)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

/** 标签横向滚动行，每个标签一张小卡。 */
@Composable
private fun TagRow(tags: List<RecordTagUi>) {
    // The padding comes after horizontalScroll, so it is part of the scrolled content. The first
    // chip starts 17.dp in, and the last chip ends 17.dp from the edge when scrolled to the end.
    androidx.compose.foundation.layout.Row(
        Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 17.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Chips appear in list order, spaced 7.dp apart, and are never wrapped or truncated in
        // count.
        tags.forEach { RecordTagChip(it) }
    }
}

/** 待判定知识库提示条：整条可点。 */
@Composable
private fun NeedsKnowledgeBaseRow(onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .background(colors.warnBg)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(R.string.records_needs_kb),
            color = colors.warnFg,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(1f),
        )
        Text("›", color = colors.warnFg, fontSize = 14.sp)
    }
    // The divider is drawn after the bar, and is emitted alongside the Row rather than inside it,
    // separating the prompt from the info area below.
    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.border))
}

/** 解析中：一个持续呼吸的圆点 + 解析中文字。 */
@Composable
private fun ParsingRow(modifier: Modifier = Modifier) {
    val colors = JiLiuTheme.colors
    // Alpha runs from 0 to 1 over 1000ms and then reverses, so one full fade-in and fade-out takes
    // 2000ms and repeats for as long as the row is shown.
    val transition = rememberInfiniteTransition("解析中呼吸")
    val alpha by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "圆点透明度",
    )
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.CenterVertically) {
        // alpha comes before clip and background, so the whole circle fades, including its infoFg
        // fill.
        Box(
            Modifier
                .size(9.dp)
                .alpha(alpha)
                .clip(CircleShape)
                .background(colors.infoFg),
        )
        Text(stringResource(R.string.records_parsing), color = colors.infoFg, fontSize = 14.sp)
    }
}
