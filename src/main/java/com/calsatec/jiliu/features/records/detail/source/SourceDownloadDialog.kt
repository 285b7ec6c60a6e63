/*
 * Shows a modal card with a title, a progress bar and action buttons for a source download,
 * drawing everything from the arguments and keeping no state of its own except the animation.
 * SourceDownloadDialog passes progress and failed to ProgressBar, which picks one of three bar
 * forms, and shows FailedNotice and a second button only when failed is true. Every tap, back
 * press or outside dismissal goes back to the caller through onCancel or onRetry, so the caller
 * must change progress and failed for the dialog to change.
 */
package com.calsatec.jiliu.features.records.detail.source

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.image.viewer.SvgStrokeIcon
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 来源下载进度 Dialog。
 *
 * 纯受控 composable：进度由调用方传入。progress 为 null 时显示流动不确定条。
 * failed=true 时条变红并露出「重试」按钮，否则只有「取消」。
 */

// 不确定进度条「流动段」占轨道宽度比例
private const val INDETERMINATE_SEGMENT = 0.4f

// 标题前下载 icon
private val DownloadIconPaths: List<String> = listOf("M12 4v11", "M7.5 11 12 15.5 16.5 11", "M4.5 19.5h15")

// 失败提示 icon（圆圈与感叹号）
private val WarningIconPaths: List<String> = listOf("M3 12a9 9 0 1 0 18 0a9 9 0 1 0-18 0", "M12 8v4.5M12 16h.01")

/**
 * BarShape's 3dp radius is more than half of the 5dp BarHeight, so both the track and the filled
 * bars draw with fully rounded ends.
 */
private val CardShape = RoundedCornerShape(22.dp)
private val ButtonShape = RoundedCornerShape(13.dp)
private val NoticeShape = RoundedCornerShape(10.dp)
private val BarShape = RoundedCornerShape(3.dp)
private val BarHeight = 5.dp

@Composable
fun SourceDownloadDialog(
    progress: Float?,
    failed: Boolean,
    onCancel: () -> Unit,
    onRetry: () -> Unit,
) {
    val colors = JiLiuTheme.colors

    // A back press or a tap outside the card calls onCancel, the same callback as the left button,
    // so the caller cannot tell these actions apart.
    Dialog(
        onDismissRequest = onCancel,
        // 关闭 Dialog 自动平台默认宽度；卡片宽由 30+30 边距自定，居中。
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Modifier order matters here: the first 30dp padding comes before clip and background, so
        // it becomes a transparent margin around the card, while the padding after background
        // insets the content inside the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp)
                .clip(CardShape)
                .background(colors.surface)
                .padding(horizontal = 22.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(11.dp))
                        .background(colors.subtle),
                    contentAlignment = Alignment.Center,
                ) {
                    SvgStrokeIcon(pathData = DownloadIconPaths, color = colors.primaryHover, size = 19.dp)
                }
                Text(
                    text = stringResource(R.string.record_source_download_title),
                    color = colors.text,
                    fontSize = 15.5.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            Spacer(Modifier.height(18.dp))
            // The bar is shown in every state; only its colour and fill change with failed and
            // progress.
            ProgressBar(progress = progress, failed = failed)

            if (failed) {
                Spacer(Modifier.height(16.dp))
                FailedNotice()
            }

            Spacer(Modifier.height(18.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // After a failure this button reads as close instead of cancel, but it still calls
                // onCancel.
                DialogButton(
                    text = stringResource(if (failed) R.string.common_close else R.string.common_cancel),
                    filled = false,
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                )
                // With both buttons present, each has weight 1f, so each gets half of the row
                // width minus the 9dp gap; without retry, the single button fills the row.
                if (failed) {
                    DialogButton(
                        text = stringResource(R.string.common_retry),
                        filled = true,
                        onClick = onRetry,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

/**
 * Checks failed first, so a failure always wins over the other two cases. A failure with null
 * progress draws a full red bar, and one with 0.6 keeps a red bar at 60%. Fill width is maxWidth
 * times progress with no clamping, so values are expected within 0..1; for example, 0.25 on a
 * 280dp track gives 70dp.
 */
@Composable
private fun ProgressBar(progress: Float?, failed: Boolean) {
    val colors = JiLiuTheme.colors
    val color = if (failed) colors.danger else colors.primary
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(BarHeight)
            .clip(BarShape)
            .background(colors.borderStrong),
    ) {
        when {
            failed -> Bar(color = color, width = maxWidth * (progress ?: 1f))
            progress != null -> Bar(color = color, width = maxWidth * progress)
            else -> IndeterminateBar(color = color, trackWidth = maxWidth)
        }
    }
}

/**
 * Draws one solid filled segment from the left edge; fillMaxHeight makes it take the track's
 * BarHeight.
 */
@Composable
private fun Bar(color: androidx.compose.ui.graphics.Color, width: Dp) {
    Box(
        modifier = Modifier
            .width(width)
            .fillMaxHeight()
            .clip(BarShape)
            .background(color),
    )
}

// 不定时流动色段：在轨道内来回平移，循环动画。
@Composable
private fun IndeterminateBar(
    color: androidx.compose.ui.graphics.Color,
    trackWidth: Dp,
) {
    val transition = rememberInfiniteTransition(label = "来源下载不定进度")
    // Moves linearly from 0 to 1 over 900ms, then back from 1 to 0 because of RepeatMode.Reverse,
    // so the segment sweeps back and forth without jumping.
    val fraction by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "来源下载不定进度位移",
    )
    // On a 300dp track the segment is 120dp and travel is 180dp, so the offset runs from 0 to
    // 180dp and the segment's right edge stops exactly at 300dp, inside the track.
    val segmentWidth = trackWidth * INDETERMINATE_SEGMENT
    val travel = trackWidth - segmentWidth
    Box(
        modifier = Modifier
            .offset(x = travel * fraction)
            .width(segmentWidth)
            .fillMaxHeight()
            .clip(BarShape)
            .background(color),
    )
}

/**
 * Red-tinted box with a warning icon and the failure message, placed between the bar and the
 * buttons only when failed is true.
 */
@Composable
private fun FailedNotice() {
    val colors = JiLiuTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(NoticeShape)
            .background(colors.failBg)
            .border(1.dp, colors.danger.copy(alpha = 0.28f), NoticeShape)
            .padding(horizontal = 13.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        SvgStrokeIcon(
            pathData = WarningIconPaths,
            color = colors.danger,
            size = 15.dp,
            modifier = Modifier.padding(top = 1.dp),
        )
        Text(
            text = stringResource(R.string.record_source_download_failed),
            color = colors.failFg,
            fontSize = 12.5.sp,
            lineHeight = 12.5.sp * 1.55f,
        )
    }
}

@Composable
private fun DialogButton(
    text: String,
    filled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // Remembered so the same interaction source survives recomposition; with indication = null,
    // taps show no ripple.
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .height(46.dp)
            .clip(ButtonShape)
            .then(
                if (filled) {
                    Modifier.background(colors.primary)
                } else {
                    Modifier
                        .background(colors.surface)
                        .border(1.dp, colors.border, ButtonShape)
                },
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (filled) colors.onPrimary else colors.text2,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
