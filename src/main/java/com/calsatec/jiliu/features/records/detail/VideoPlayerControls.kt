/*
 * Draws a fading overlay over a video that sends taps to MediaPlayerState (play toggle, ten-second
 * nudges, seeks) and keeps visibility and drag state in VideoControlsState. The fullscreen, nudge,
 * play and seek-bar tap handlers call controls.keepVisible() before acting on the player. A drag
 * on the seek bar is held in controls and reaches the player only when endScrub returns a
 * fraction. The bottom bar reads one fraction, either the drag preview or the playback progress,
 * for both the slider and the two time labels.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.RotateCcw
import com.composables.icons.lucide.RotateCw
import kotlinx.coroutines.delay

/**
 * 自绘视频控制层:叠在视频表面之上,提供播放/暂停 · ±10s · 拖动 seek · 全屏 · 音量 · 章节标记。
 *
 * 分层布局:
 * - 顶行:全屏切换 + 音量控制;
 * - 中行:后退 10s · 播放/暂停(主按钮)· 前进 10s;
 * - 底部一块带渐变底:满宽滑轨(含章节)+ 滑轨下的时间行(左计时 / 右剩余)。
 *
 * 自动隐藏:满足 [shouldAutoHide] 时 3 秒后淡出;任一交互改变 interactionNonce 即重置计时。
 */
@Composable
fun VideoPlayerControls(
    playerState: MediaPlayerState,
    controls: VideoControlsState,
    chapters: List<ChapterUi>,
    fullscreen: Boolean,
    onToggleFullscreen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // 自动隐藏计时器:相关状态或 interactionNonce 变化时重启协程,即重置计时。
    LaunchedEffect(controls.visible, playerState.playing, controls.scrubFraction != null, controls.interactionNonce) {
        // The check runs inside the effect, so a key change that turns auto-hide off (for example
        // pausing) cancels the pending delay and this run returns without starting a new
        // countdown.
        if (!shouldAutoHide(controls.visible, playerState.playing, controls.scrubFraction != null)) return@LaunchedEffect
        delay(CONTROLS_AUTO_HIDE_MILLIS)
        // Reached only if the full delay passes with no change to any of the four keys, because a
        // key change cancels this coroutine during delay.
        controls.hide()
    }

    // After the fade-out, AnimatedVisibility removes the rows from composition, so hidden controls
    // receive no taps.
    AnimatedVisibility(visible = controls.visible, modifier = modifier.fillMaxSize(), enter = fadeIn(), exit = fadeOut()) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Each row places itself with BoxScope.align, so this order only sets drawing order;
            // later rows draw above earlier ones where they overlap.
            TopRow(controls, fullscreen, onToggleFullscreen)
            CenterRow(playerState, controls)
            BottomBar(playerState, controls, chapters)
        }
    }
}

/** 顶行:全屏切换(左)+ 音量控制(右)。 */
@Composable
private fun BoxScope.TopRow(controls: VideoControlsState, fullscreen: Boolean, onToggleFullscreen: () -> Unit) {
    Row(modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // The label names the action a tap will perform, so it flips with the fullscreen flag.
        val fullscreenDesc = stringResource(
            if (fullscreen) R.string.record_media_exit_fullscreen else R.string.record_media_fullscreen,
        )
        GlyphButton(label = fullscreenDesc, onClick = { controls.keepVisible(); onToggleFullscreen() }) {
            if (fullscreen) ExitFullscreenGlyph() else EnterFullscreenGlyph()
        }
        VideoVolumeControl(controls)
    }
}

/** 中行:后退 10s · 播放/暂停 · 前进 10s。 */
@Composable
private fun BoxScope.CenterRow(playerState: MediaPlayerState, controls: VideoControlsState) {
    // Like the fullscreen label, this describes the next action: "pause" while playing, "play"
    // otherwise.
    val playDesc = stringResource(if (playerState.playing) R.string.record_media_pause else R.string.record_media_play)
    // 播放钮不带 ripple(indication = null)。
    val playInteraction = remember { MutableInteractionSource() }
    Row(modifier = Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically) {
        val back10Desc = stringResource(R.string.record_media_back_10)
        // The negated constant gives a step of -10 seconds; the same constant is drawn as the
        // digit below.
        GlyphButton(label = back10Desc, onClick = { controls.keepVisible(); playerState.nudgeSeconds(-NUDGE_SECONDS) }) {
            Icon(
                imageVector = Lucide.RotateCcw,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.8f),
                modifier = Modifier.size(TOUCH_SIZE),
            )
            // GlyphButton is a Box that centres its content, so this digit sits over the middle of
            // the rotate icon rather than beside it.
            Text(
                text = NUDGE_SECONDS.toString(),
                color = Color.White,
                fontSize = 9.5.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
        // Built by hand rather than with GlyphButton because it needs the larger size and a filled
        // circle; the semantics block supplies the label that GlyphButton would otherwise add.
        Box(modifier = Modifier.size(PLAY_BUTTON_SIZE).clip(CircleShape)
            .background(JiLiuTheme.colors.primary)
            .clickable(interactionSource = playInteraction, indication = null) { controls.keepVisible(); playerState.togglePlay() }
            .semantics { contentDescription = playDesc },
            contentAlignment = Alignment.Center) {
            if (playerState.playing) PauseGlyph() else PlayGlyph()
        }
        val forward10Desc = stringResource(R.string.record_media_forward_10)
        GlyphButton(label = forward10Desc, onClick = { controls.keepVisible(); playerState.nudgeSeconds(NUDGE_SECONDS) }) {
            Icon(
                imageVector = Lucide.RotateCw,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.8f),
                modifier = Modifier.size(TOUCH_SIZE),
            )
            Text(
                text = NUDGE_SECONDS.toString(),
                color = Color.White,
                fontSize = 9.5.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

/**
 * 底部带:渐变底 + 滑轨 + 时间/剩余。渐变/内边距让控件在视频之上读得清边缘。
 *
 * scrub 时以预览位置代替播放进度计算当前时间。
 */
@Composable
private fun BoxScope.BottomBar(
    playerState: MediaPlayerState,
    controls: VideoControlsState,
    chapters: List<ChapterUi>,
) {
    // Integer division drops the leftover milliseconds: 95,800 ms gives 95 seconds.
    val totalSeconds = playerState.durationMillis() / 1000L
    // While a drag is in progress, scrubFraction is non-null and replaces playback progress, so
    // the thumb and labels follow the finger.
    val fraction = controls.scrubFraction ?: playerState.progressFraction()
    // With 95 total seconds and a fraction of 0.5, the product is 47.5, and toLong truncates it to
    // 47.
    val atSeconds = (totalSeconds * fraction).toLong()

    Column(
        modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.45f))))
            .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        // A tap seeks at once. During a drag, only controls state changes, and the player seeks at
        // the end only if endScrub returns a non-null fraction.
        VideoSeekBar(
            fraction = fraction, chapters = chapters, totalSeconds = totalSeconds,
            onTap = { f -> controls.keepVisible(); playerState.seekToFraction(f) },
            onScrubStart = controls::startScrub, onScrubMove = controls::updateScrub,
            onScrubEnd = { controls.endScrub()?.let(playerState::seekToFraction) },
        )
        // 时间 / 剩余横排:左计时、右剩余。
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top) {
            // Both labels come from the same atSeconds, so elapsed and remaining stay consistent
            // during a drag.
            OverlayTime(VideoTimeText.timestampText(atSeconds.toInt()))
            OverlayTime(VideoTimeText.remainingText(atSeconds, totalSeconds))
        }
    }
}

/** 控件层等宽数字(时间 / 剩余)。 */
@Composable
private fun OverlayTime(text: String) {
    // Monospace digits keep the label width steady as the numbers change.
    Text(text = text, color = Color.White, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
}

/** 单个图标按钮:可访问标签 + 固定触控区 + 无 indication。 */
@Composable
private fun GlyphButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    glyph: @Composable () -> Unit,
) {
    // Remembered so each button keeps one interaction source across recompositions.
    val interaction = remember { MutableInteractionSource() }
    // The fixed size gives every icon the same 40 dp hit area whatever the glyph draws, and
    // indication = null suppresses the ripple.
    Box(modifier = modifier.size(TOUCH_SIZE).clickable(interactionSource = interaction, indication = null, onClick = onClick)
        .semantics { contentDescription = label },
        contentAlignment = Alignment.Center) { glyph() }
}

/**
 * Larger than TOUCH_SIZE so the play button stands out as the main control.
 */
private val PLAY_BUTTON_SIZE = 56.dp

/**
 * Also used as the size of the rotate icons, so those icons fill their button's whole hit area.
 */
private val TOUCH_SIZE = 40.dp

/**
 * Sets both the seek step and the digit shown on the two nudge buttons.
 */
private const val NUDGE_SECONDS = 10
