/*
 * Shows a tap target that toggles a horizontal slider, and the slider sets the system media stream
 * volume rather than a player-only gain. The composable keeps the displayed fraction in local
 * state. It reads that fraction from AudioManager on first composition and again each time the
 * slider expands. Taps and drags on the slider map a touch x position to a 0..1 fraction, store
 * it, and write it back through setSystemVolume. Every button or slider interaction first calls
 * controls.keepVisible(). Both helpers return early when the manager is null or the maximum is
 * zero, and they log any exception instead of rethrowing it.
 */
package com.calsatec.jiliu.features.records.detail

import android.media.AudioManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlin.ranges.coerceIn

/**
 * Log tag shared by the read and write helpers below.
 */
private const val TAG = "RecordMedia"

/** 滑动条轨道透白 alpha。 */
private const val TRACK_ALPHA = 0.35f

/** 滑动条宽度。 */
private val SLIDER_WIDTH = 110.dp

/** 滑动命中区高度(不影响轨道可视高度)。 */
private val SLIDER_TOUCH_HEIGHT = 28.dp

/**
 * Visible thickness used by both the background track and the filled part, so the fill lines up
 * exactly with the track.
 */
private val TRACK_HEIGHT = 3.dp

private val TrackShape = RoundedCornerShape(2.dp)

/**
 * 音量按钮。点按切换音量滑动条展开/收起。
 *
 * 本控件调整的是系统媒体音量(`AudioManager` STREAM_MUSIC),而非仅控制 App 内播放器的增益,
 * 其效果不局限本 App。
 *
 *  - 显示值读取自系统媒体流当前音量,拖动值按 fraction × maxVolume 直接写回同一系统媒体流。
 *  - **降级**:`setStreamVolume` 失败时吞异常不崩,音量保持不动。
 */
@Composable
fun VideoVolumeControl(
    controls: VideoControlsState,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Remembered per context; a null result makes the helpers read 0 and skip writes.
    val audioManager = remember(context) {
        context.getSystemService(AudioManager::class.java)
    }
    val maxVolume = remember(audioManager) {
        // Falls back to 0 when there is no manager or the reported maximum is not positive, and
        // both helpers treat 0 as "do nothing".
        audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)?.takeIf { it > 0 } ?: 0
    }
    var expanded by remember { mutableStateOf(false) }
    // Read only once here; later changes made outside this control, such as hardware volume keys,
    // appear only after the next expand click refreshes the value.
    var volumeFraction by remember {
        mutableFloatStateOf(currentVolumeFraction(audioManager, maxVolume))
    }
    val description = stringResource(R.string.record_media_volume)
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(initialAlpha = 0f) + expandHorizontally(),
            exit = fadeOut(targetAlpha = 0f) + shrinkHorizontally(),
        ) {
            // Local state is updated before the system write, so the slider moves even when the
            // write is rejected and can then disagree with the real volume.
            VolumeSlider(
                level = volumeFraction,
                onChange = { next ->
                    controls.keepVisible()
                    volumeFraction = next
                    setSystemVolume(audioManager, maxVolume, next)
                },
            )
        }

        // With indication null, the 40dp hit area shows no ripple.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        controls.keepVisible()
                        if (!expanded) {
                            // 展开前重新读一次系统当前值。
                            volumeFraction = currentVolumeFraction(audioManager, maxVolume)
                        }
                        expanded = !expanded
                    },
                )
                .semantics { contentDescription = description },
            contentAlignment = Alignment.Center,
        ) {
            // Also shows muted when a failed read produced 0.
            VolumeGlyph(muted = volumeFraction <= 0f)
        }
    }
}

/**
 * 音量滑动条:透白底轨 + 主色进度。
 */
@Composable
private fun VolumeSlider(
    level: Float,
    onChange: (Float) -> Unit,
) {
    val colors = JiLiuTheme.colors
    BoxWithConstraints(
        modifier = Modifier
            .width(SLIDER_WIDTH)
            .height(SLIDER_TOUCH_HEIGHT),
        contentAlignment = Alignment.CenterStart,
    ) {
        // 手势里要拿到滑条条宽,好把触点横坐标换算成 0..1 的 fraction。
        val widthPx = with(LocalDensity.current) { maxWidth.toPx() }

        // Converts a touch x in pixels to a clamped fraction; with widthPx 330, x 165 gives 0.5, x
        // -20 gives 0 and x 400 gives 1. A zero width yields 0 and avoids dividing by zero.
        fun at(x: Float): Float =
            if (widthPx <= 0f) 0f else (x / widthPx).coerceIn(0f, 1f)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(TRACK_HEIGHT)
                .clip(TrackShape)
                .background(Color.White.copy(alpha = TRACK_ALPHA)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Fill width is the clamped level times the track width, so level 0.5 paints half the
            // track.
            Box(
                modifier = Modifier
                    .fillMaxWidth(level.coerceIn(0f, 1f))
                    .height(TRACK_HEIGHT)
                    .clip(TrackShape)
                    .background(colors.primary),
            )
        }
        // 手势盖在轨道之上(祖先 BoxWithConstraints 就是滑条宽度,matchParentSize 撑满它)。
        Box(
            modifier = Modifier
                .matchParentSize()
                .pointerInput(widthPx) {
                    // Keying pointerInput on widthPx restarts both detectors when the width
                    // changes, so at() always divides by the current width; a tap jumps straight
                    // to the touched position.
                    detectTapGestures { offset -> onChange(at(offset.x)) }
                }
                .pointerInput(widthPx) {
                    // Each drag event passes the finger's absolute position, not the delta, so the
                    // level tracks the finger directly.
                    detectHorizontalDragGestures { change, _ ->
                        onChange(at(change.position.x))
                    }
                }
                .padding(0.dp),
        )
    }
}

/** 读系统当前媒体音量占最大值的比例(0..1);读不到时按 0 画。 */
private fun currentVolumeFraction(audioManager: AudioManager?, maxVolume: Int): Float {
    // No manager or no usable maximum means the control draws as 0 volume.
    if (audioManager == null || maxVolume <= 0) return 0f
    // runCatching:取不上媒体音量时按 0 音量画。
    return runCatching {
        // A failed read becomes 0 through getOrDefault; for example, volume 7 of max 15 gives
        // about 0.467.
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }.onFailure { t ->
        JiLiuLog.w(TAG, "读系统媒体音量失败,按 0 画", t)
    }.getOrDefault(0)
        .toFloat()
        .div(maxVolume.toFloat())
        .coerceIn(0f, 1f)
}

/** 把 fraction 换算后写进系统媒体音量;异常吞掉(音量保持不动)。 */
private fun setSystemVolume(audioManager: AudioManager?, maxVolume: Int, fraction: Float) {
    if (audioManager == null || maxVolume <= 0) return
    // Truncates toward zero, so 0.5 × 15 = 7.5 becomes step 7, and 0.06 × 15 = 0.9 becomes step 0,
    // which mutes.
    val target = (fraction.coerceIn(0f, 1f) * maxVolume).toInt().coerceIn(0, maxVolume)
    // runCatching:setStreamVolume 可能被拒(如勿扰模式),整体降级。
    runCatching {
        // Flags 0 means the system volume panel is not shown while dragging.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0)
    }.onFailure { t ->
        JiLiuLog.w(TAG, "调系统媒体音量被拒了(多半是勿扰模式),降级去向:音量保持不动", t)
    }
}
