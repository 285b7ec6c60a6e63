/*
 * Drives the media area of a record detail screen. It gives a MediaPlayerState its URL, polls the
 * player every 500 ms, pauses it on ON_STOP, and asks the caller for a fresh URL when the player
 * sets needsFreshUrl. It then shows one of three cards: an unplayable fallback that can open the
 * original, a video card or an audio card. Helpers map a content type to a short badge label and
 * find the chapter at a playback position.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import kotlinx.coroutines.delay

// 播放进度轮询间隔。
private const val PROGRESS_TICK_MILLIS = 500L

// 格式角标最多显示 4 个字符。
private const val BADGE_MAX_CHARS = 4

@Composable
fun RecordMediaSection(
    media: MediaUi,
    title: String?,
    chapters: List<ChapterUi>,
    playerState: MediaPlayerState,
    controls: VideoControlsState,
    inlineViewHolder: InlinePlayerViewHolder,
    onNeedFreshUrl: () -> Unit,
    onOpenOriginal: () -> Unit,
    onEnterFullscreen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // URL 变化时把新地址交给播放器。
    val mediaUrl = media.mediaUrl
    // Keyed on the URL, so the player is reset only when the address changes, not on every
    // recomposition.
    LaunchedEffect(mediaUrl) {
        playerState.setUrl(media.mediaUrl)
    }

    // 播放器需要新 URL 时通知上层刷新。
    val needsFreshUrl = playerState.needsFreshUrl
    // Keyed on the flag, so this reruns on each change of the flag. The check skips the change
    // back to false, so onNeedFreshUrl fires once each time the flag becomes true.
    LaunchedEffect(needsFreshUrl) {
        if (playerState.needsFreshUrl) onNeedFreshUrl()
    }

    // 定时轮询播放进度。
    LaunchedEffect(playerState) {
        // Ticks once at start, then every PROGRESS_TICK_MILLIS. The loop stops only when the
        // effect is cancelled, which happens when the section leaves composition or a different
        // playerState instance is passed. The delay is where that cancellation takes effect.
        while (true) {
            playerState.onTick()
            delay(PROGRESS_TICK_MILLIS)
        }
    }

    // ON_STOP 时暂停播放。
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        // Only pauses playback; nothing here resumes it on ON_START.
        playerState.pause()
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Order matters: unplayable is checked first, so it replaces the video and audio cards
        // alike.
        when {
            playerState.unplayable -> MediaUnplayableCard(onOpenOriginal = onOpenOriginal)
            media.isVideo -> RecordVideoPlayerCard(
                media = media,
                chapters = chapters,
                playerState = playerState,
                controls = controls,
                inlineViewHolder = inlineViewHolder,
                onEnterFullscreen = onEnterFullscreen,
            )
            else -> RecordAudioPlayerCard(
                media = media,
                title = title,
                chapters = chapters,
                playerState = playerState,
            )
        }
    }
}

// 无法播放时的兜底卡：提示并提供打开原文链接的按钮。
@Composable
private fun MediaUnplayableCard(onOpenOriginal: () -> Unit) {
    val colors = JiLiuTheme.colors
    // Clip comes before background and border so both follow the rounded shape. Padding comes
    // last, so it sits inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MediaCardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, MediaCardShape)
            .padding(horizontal = 24.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(R.string.record_media_unplayable),
            color = colors.text2,
            fontSize = 14.sp,
            lineHeight = 14.sp * 1.6f,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(14.dp))
        // The clip comes before clickable, so the touch ripple stays inside the rounded button.
        // defaultMinSize lets the button grow taller than 38 dp if its content needs it.
        Box(
            modifier = Modifier
                .defaultMinSize(minHeight = 38.dp)
                .clip(FallbackButtonShape)
                .background(colors.surface)
                .border(1.dp, colors.borderStrong, FallbackButtonShape)
                .clickable(onClick = onOpenOriginal)
                .padding(horizontal = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.record_media_open_original),
                color = colors.text,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

// content_type → 角标文字。未知类型取 MIME 子类型（去掉 x- 前缀）大写，
// 兜底「FILE」。
internal fun mediaBadgeText(contentType: String): String {
    // Parameters after ';' are dropped and case is folded, so "Audio/X-M4A; codecs=aac" becomes
    // "audio/x-m4a", which maps to "M4A".
    val mime = contentType.substringBefore(';').trim().lowercase()
    return when (mime) {
        "audio/mpeg" -> "MP3"
        "audio/mp4", "audio/x-m4a" -> "M4A"
        "audio/wav", "audio/x-wav" -> "WAV"
        "video/mp4" -> "MP4"
        "video/quicktime" -> "MOV"
        else -> mime.substringAfter('/')
            .removePrefix("x-")
            .take(BADGE_MAX_CHARS)
            .uppercase()
            .ifBlank { "FILE" }
    }
}

// 当前章节 = 起始时间 ≤ position 的最后一个章节（章节按时间升序）。
internal fun currentChapter(
    chapters: List<ChapterUi>,
    positionSeconds: Long,
): ChapterUi? = chapters.lastOrNull { it.startSeconds <= positionSeconds }

/**
 * Used for both the clip and the border of the fallback card, so their outlines match.
 */
internal val MediaCardShape = RoundedCornerShape(14.dp)

/**
 * A 19 dp radius is half of the button's 38 dp minimum height, so the ends are fully round at that
 * height.
 */
private val FallbackButtonShape = RoundedCornerShape(19.dp)
