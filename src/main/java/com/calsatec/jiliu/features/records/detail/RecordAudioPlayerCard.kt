/*
 * Renders an audio player card whose content comes entirely from a MediaPlayerState: position and
 * duration drive the chapter line, the progress bar and both time labels, while playing and speed
 * choose the play glyph and the speed label. Every control calls straight back into that state
 * (seekToFraction, nudgeSeconds, togglePlay, cycleSpeed), and the card keeps no playback state of
 * its own, so the new values reach the screen on the next recomposition. The private helpers draw
 * the tappable track, the monospace time labels, and icon buttons that carry an accessible label
 * but show no press indication.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Diameter of the round play button; the play and pause glyphs inside it are drawn at 18 dp and 16
 * dp.
 */
private val AUDIO_PLAY_BUTTON_SIZE = 44.dp
private val AUDIO_TRACK_HEIGHT = 4.dp
/**
 * A 2 dp corner on a 4 dp track is half its height, so both ends of the bar and of its filled part
 * come out fully round.
 */
private val AudioTrackShape = RoundedCornerShape(2.dp)
/**
 * The same constant sets the jump length and the number drawn inside the nudge glyphs, so the
 * label always matches the jump.
 */
private const val AUDIO_NUDGE_SECONDS = 10

/**
 * 音频卡:格式角标 + 标题 / 当前章节,播放/暂停 · ±10s · 倍速,进度条(点按跳转)与时间行。
 */
@Composable
fun RecordAudioPlayerCard(
    media: MediaUi,
    title: String?,
    chapters: List<ChapterUi>,
    playerState: MediaPlayerState,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // Integer division drops the milliseconds, as in the video controls.
    val totalSeconds = playerState.durationMillis() / 1000L
    // Feeds both the chapter lookup and the time labels; for example, 65,900 ms becomes 65 s.
    val positionSeconds = playerState.positionMillis / 1000L
    // Recomputed on every recomposition from the current position, so no chapter state is stored.
    val chapter = currentChapter(chapters, positionSeconds)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(MediaCardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, MediaCardShape)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Format badge, with its text picked from the media content type by mediaBadgeText.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(colors.infoBg)
                    .padding(horizontal = 7.dp, vertical = 3.dp),
            ) {
                Text(
                    text = mediaBadgeText(media.mediaContentType),
                    color = colors.infoFg,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // weight(1f) gives the text column whatever width the badge leaves, which is what lets
            // a long title or chapter ellipsize at one line.
            Column(Modifier.weight(1f)) {
                // A null or blank title is left out entirely rather than drawn as an empty line.
                if (!title.isNullOrBlank()) {
                    Text(
                        text = title,
                        color = colors.text,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The chapter line follows playback, so it changes as the position passes a
                // chapter start.
                if (chapter != null) {
                    Text(
                        text = chapter.title,
                        color = colors.text3,
                        fontSize = 12.5.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        // The track reports taps as a 0 to 1 fraction, which seekToFraction turns into a position.
        AudioProgressTrack(
            fraction = playerState.progressFraction(),
            onSeekFraction = playerState::seekToFraction,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            AudioTime(VideoTimeText.timestampText(positionSeconds.toInt()))
            // The right label is the time left, derived from the same whole seconds as the left
            // one, so the two stay consistent.
            AudioTime(VideoTimeText.remainingText(positionSeconds, totalSeconds))
        }
        // Wrapping the controls in a Box lets the transport row stay centred while the speed label
        // is pinned to the end without pushing it aside.
        Box(Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AudioGlyphButton(
                    label = stringResource(R.string.record_media_back_10),
                    onClick = { playerState.nudgeSeconds(-AUDIO_NUDGE_SECONDS) },
                ) { NudgeGlyph(AUDIO_NUDGE_SECONDS, forward = false, color = colors.text2, size = 28.dp) }
                val playDesc = stringResource(
                    if (playerState.playing) R.string.record_media_pause else R.string.record_media_play,
                )
                // The press indication is turned off here, and the content description follows the
                // playing flag so screen readers announce the action a tap will take.
                Box(
                    modifier = Modifier
                        .size(AUDIO_PLAY_BUTTON_SIZE)
                        .clip(CircleShape)
                        .background(colors.primary)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = playerState::togglePlay,
                        )
                        .semantics { contentDescription = playDesc },
                    contentAlignment = Alignment.Center,
                ) {
                    if (playerState.playing) PauseGlyph(colors.onPrimary, 16.dp) else PlayGlyph(colors.onPrimary, 18.dp)
                }
                AudioGlyphButton(
                    label = stringResource(R.string.record_media_forward_10),
                    onClick = { playerState.nudgeSeconds(AUDIO_NUDGE_SECONDS) },
                ) { NudgeGlyph(AUDIO_NUDGE_SECONDS, forward = true, color = colors.text2, size = 28.dp) }
            }
            // Tapping the speed label steps through MediaPlayerState.SPEEDS.
            Text(
                text = "${playerState.speed}x",
                color = colors.text2,
                fontSize = 12.sp,
                fontFamily = FontFamily.Monospace,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clip(RoundedCornerShape(6.dp))
                    .clickable(onClick = playerState::cycleSpeed)
                    .padding(horizontal = 6.dp, vertical = 4.dp),
            )
        }
    }
}

/** 进度条:底轨 + 已播段,点按跳到对应位置。 */
@Composable
private fun AudioProgressTrack(fraction: Float, onSeekFraction: (Float) -> Unit) {
    val colors = JiLiuTheme.colors
    // The 6 dp of vertical padding makes the tap area 16 dp tall around a 4 dp bar, and taps
    // anywhere in it seek.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .pointerInput(Unit) {
                // The seek fraction is the tap x over the width; for example, a tap at 150 px on a
                // 300 px track seeks to 0.5.
                detectTapGestures { offset ->
                    // Zero width before layout would divide by zero, so the tap is ignored then.
                    if (size.width > 0) onSeekFraction((offset.x / size.width).coerceIn(0f, 1f))
                }
            },
    ) {
        // The grey base track is always full width; the filled child on top shows how much has
        // played.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(AUDIO_TRACK_HEIGHT)
                .clip(AudioTrackShape)
                .background(colors.sunken),
        ) {
            // The fraction is clamped again here, so a value such as 1.2 draws a full bar instead
            // of overflowing the track.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction.coerceIn(0f, 1f))
                    .height(AUDIO_TRACK_HEIGHT)
                    .clip(AudioTrackShape)
                    .background(colors.primary),
            )
        }
    }
}

/**
 * Monospace digits keep each label the same width as the seconds change, so the time row does not
 * jitter.
 */
@Composable
private fun AudioTime(text: String) {
    Text(text = text, color = JiLiuTheme.colors.text3, fontSize = 11.5.sp, fontFamily = FontFamily.Monospace)
}

/** 图标按钮:可访问标签 + 无 indication。 */
@Composable
private fun AudioGlyphButton(label: String, onClick: () -> Unit, glyph: @Composable () -> Unit) {
    // Icon-only buttons get their spoken name from the semantics label; each button remembers its
    // own interaction source.
    Box(
        modifier = Modifier
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) { glyph() }
}
