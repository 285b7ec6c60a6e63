package com.calsatec.jiliu.features.records.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.calsatec.jiliu.features.records.media.MediaCacheEntryPoint
import dagger.hilt.android.EntryPointAccessors

/** Log tag for recording-detail media playback. */
private const val TAG = "RecordMedia"

/**
 * Decide what the play button should do: replay from the start when the media have reached the end,
 * pause when playing, else play.
 */
fun nextPlaybackAction(ended: Boolean, isPlaying: Boolean): PlaybackAction = when {
    // Checked before isPlaying, so a finished clip restarts from the start instead of resuming at
    // its end.
    ended -> PlaybackAction.RestartFromStart
    isPlaying -> PlaybackAction.Pause
    else -> PlaybackAction.Play
}

/**
 * Holds a single Media3 [ExoPlayer] for [ui] and releases it when the media URL path changes or the
 * composition is disposed. The DataSource factory comes from [MediaCacheEntryPoint] and is wired
 * through a DefaultMediaSourceFactory.
 */
@Composable
fun rememberMediaPlayerState(ui: MediaUi?): MediaPlayerState? {
    val context = LocalContext.current
    val cacheFactory = remember(context) {
        EntryPointAccessors.fromApplication(context.applicationContext, MediaCacheEntryPoint::class.java)
            .mediaDataSourceFactory()
    }
    // Keyed on the query-free path, so a URL whose only change is in its query keeps the same
    // player. A null ui gives no player.
    val state = remember(ui?.urlPath) {
        ui?.let {
            val player = ExoPlayer.Builder(context)
                .setMediaSourceFactory(DefaultMediaSourceFactory(context).setDataSourceFactory(cacheFactory))
                .build().apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(if (it.isVideo) C.AUDIO_CONTENT_TYPE_MOVIE else C.AUDIO_CONTENT_TYPE_MUSIC)
                            .setUsage(C.USAGE_MEDIA)
                            .build(),
                        true,
                    )
                }
            // Duration is captured once per path, so later changes for the same path are not
            // picked up.
            MediaPlayerState(player, it.durationSeconds)
        }
    }
    // Keyed on state, so a path change releases the previous player and disposal releases the
    // current one.
    DisposableEffect(state) {
        onDispose { state?.player?.release() }
    }
    return state
}
