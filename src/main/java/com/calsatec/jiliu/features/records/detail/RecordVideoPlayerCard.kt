/*
 * Draws a record's inline video card as a fixed 16:9 box whose content depends on
 * playerState.started. Before playback, the box shows the cover image, if coverUrl is non-null,
 * under a round start button wired to playerState.togglePlay. After playback starts, it embeds a
 * media3 PlayerView bound to playerState.player, with a transparent tap layer that toggles
 * controls and VideoPlayerControls in inline mode. The live PlayerView is published through
 * inlineViewHolder, and the holder is cleared on release only if it still points at that same
 * view.
 */
package com.calsatec.jiliu.features.records.detail

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.image.FrescoThumbnail
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Width over height is about 1.78, so a 360dp-wide card gets about 202.5dp of height.
 */
internal const val LOCAL_VIDEO_ASPECT_RATIO = 16f / 9f

private val START_BUTTON_SIZE = 52.dp

/**
 * Local media card for the records detail: a 16:9 surface showing the cover thumbnail and a
 * "start" button until playback has started, then the [PlayerView] surface plus controls.
 */
@Composable
fun RecordVideoPlayerCard(
    media: MediaUi,
    chapters: List<ChapterUi>,
    playerState: MediaPlayerState,
    controls: VideoControlsState,
    inlineViewHolder: InlinePlayerViewHolder,
    onEnterFullscreen: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Remembered so the same source survives recompositions of the tap layer; with indication =
    // null, taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(LOCAL_VIDEO_ASPECT_RATIO)
                .clip(MediaCardShape)
                .background(colors.sunken)
                .border(1.dp, colors.border, MediaCardShape),
    ) {
        // The PlayerView registers itself with the holder on creation and update, and
        // unregisters and drops the player when released.
        if (playerState.started) {
            AndroidView(
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // The built-in controller is off; controls come from VideoPlayerControls,
                        // composed over this view.
                        useController = false
                        setShutterBackgroundColor(android.graphics.Color.BLACK)
                        // The player is attached once, when the view is created; update only
                        // re-registers the view with the holder.
                        player = playerState.player
                        inlineViewHolder.view = this
                    }
                },
                modifier = Modifier.fillMaxSize(),
                onRelease = { view ->
                    if (inlineViewHolder.view === view) inlineViewHolder.view = null
                    view.player = null
                },
                update = { view -> inlineViewHolder.view = view },
            )
        } else if (media.coverUrl != null) {
            // With no cover URL before playback, the box shows only the sunken background and the
            // start button.
            FrescoThumbnail(media.coverUrl, null, Modifier.fillMaxSize())
        }

        // This is a second check rather than part of the first branch, so the overlay is composed
        // after the surface or thumbnail and so sits above it.
        if (!playerState.started) {
            StartButton(onClick = playerState::togglePlay)
        } else {
            // Transparent tap layer to toggle the controls, above the PlayerView.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = controls::toggle,
                        ),
            )
            // fullscreen = false marks this as the inline instance, so its fullscreen toggle calls
            // onEnterFullscreen.
            VideoPlayerControls(
                playerState = playerState,
                controls = controls,
                chapters = chapters,
                fullscreen = false,
                onToggleFullscreen = onEnterFullscreen,
            )
        }
    }
}

/** The centered 播放 start button shown until playback starts. */
@Composable
private fun BoxScope.StartButton(onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // This is read here because stringResource is composable and the semantics lambda is not.
    val desc = stringResource(R.string.record_media_play)

    Box(
        modifier =
            Modifier
                .align(Alignment.Center)
                .size(START_BUTTON_SIZE)
                .clip(CircleShape)
                .background(colors.primary)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                )
                .semantics { contentDescription = desc },
        contentAlignment = Alignment.Center,
    ) {
        // The 18dp glyph is centred inside the 52dp circle.
        PlayGlyph(size = 18.dp)
    }
}
