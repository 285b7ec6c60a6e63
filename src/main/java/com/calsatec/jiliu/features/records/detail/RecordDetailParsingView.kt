/*
 * Renders the body of a record detail screen while the record is still being parsed. It shows a
 * badge with a pulsing dot, then the title, a meta line and the summary card, then a media
 * skeleton, a divider and a spinner row, and finally content skeletons chosen by kind. The kind
 * drives both the meta label, through metaLabelRes, and which skeleton closes the screen.
 * BreathingDot supplies the badge's animated indicator.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Its pieces are emitted without a wrapping layout, so they stack in whatever container the caller
 * places this in.
 */
@Composable
fun RecordDetailParsingView(
    header: RecordHeaderUi,
    kind: RecordParsingKind,
    openingSource: Boolean,
    showViewSource: Boolean,
    onOpenSource: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    DetailBadge(colors.subtle, colors.infoFg, stringResource(R.string.record_detail_parsing_badge)) {
        BreathingDot(color = colors.infoFg)
    }
    Spacer(Modifier.height(14.dp))
    DetailTitle(header.title)
    Spacer(Modifier.height(8.dp))
    MetaLine(stringResource(metaLabelRes(kind)), header.createdAt)

    SummaryCard(
        text = header.summary?.takeIf { it.isNotBlank() } ?: stringResource(R.string.record_parsing_placeholder_summary),
        bodyColor = colors.text2,
        badgeColor = colors.primaryHover,
        openingSource = openingSource,
        showViewSource = showViewSource,
        onOpenSource = onOpenSource,
    )

    RecordParsingMediaSkeleton(kind)

    Spacer(Modifier.height(26.dp))
    // A full-width box 1dp high, filled with the border colour, serves as a divider between the
    // preview and the parsing status.
    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.border))
    Spacer(Modifier.height(20.dp))

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(14.dp),
            color = colors.primary,
            strokeWidth = 2.dp,
            trackColor = colors.borderStrong,
        )
        Text(
            stringResource(R.string.record_detail_parsing),
            color = colors.text2, fontSize = 14.sp, fontWeight = FontWeight.Medium,
        )
    }
    Spacer(Modifier.height(18.dp))
    // 网页：正文骨架条；视频/音频：转写段落骨架。
    if (kind == RecordParsingKind.Web) {
        SummarySkeletonBars()
    } else {
        RecordParsingSegmentSkeletons()
    }
}

@Composable
private fun BreathingDot(color: Color) {
    val transition = rememberInfiniteTransition(label = "解析中呼吸")
    // Alpha runs from 0 to 1 over 1000 ms and then reverses, so one fade in and out takes 2
    // seconds and repeats as long as the dot is composed.
    val alpha by transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1000, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "圆点透明度",
    )
    // Alpha comes before clip and background, so the whole circle fades together.
    Box(Modifier.size(8.dp).alpha(alpha).clip(CircleShape).background(color))
}

/**
 * This when has no else branch, so adding a new RecordParsingKind value breaks compilation here
 * until it is given a label.
 */
private fun metaLabelRes(kind: RecordParsingKind): Int = when (kind) {
    RecordParsingKind.Video -> R.string.record_detail_parsing_meta_video
    RecordParsingKind.Audio -> R.string.record_detail_parsing_meta_audio
    RecordParsingKind.Web -> R.string.record_detail_parsing_meta_web
}
