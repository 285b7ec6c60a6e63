/*
 * Wraps one ExoPlayer for the recording detail screen and mirrors its play state, position, speed,
 * end and error status into Compose state that the UI reads. rememberMediaPlayerState builds the
 * player with a cache-backed data source, creates a new one whenever the media URL path changes,
 * and releases the old one. Callers must call setUrl to load media and call onTick repeatedly to
 * refresh the position, because the player does not push position updates. A playback error gets
 * one retry: the listener sets needsFreshUrl, and the next setUrl call prepares again and resumes
 * at the failure point. A second error sets unplayable.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.calsatec.jiliu.features.records.media.MediaCacheEntryPoint
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.EntryPointAccessors

/** Log tag for recording-detail media playback. */
private const val TAG = "RecordMedia"

/** 详情页的本地播放状态,包装一个 [ExoPlayer]。 */
class MediaPlayerState(
    val player: ExoPlayer,
    /** 总时长(秒);不大于 0 时回退 ExoPlayer 读到的 duration。 */
    private val totalDurationSeconds: Double,
) {
    /**
     * Set only from onIsPlayingChanged, so it stays false while buffering even after play was
     * requested.
     */
    var playing by mutableStateOf(false)
        private set

    /** 当前已播毫秒数,由 [onTick] 轮询刷新(ExoPlayer 非 Compose 状态)。 */
    var positionMillis by mutableLongStateOf(0L)
        private set

    /** 当前倍速,取自 [SPEEDS]。 */
    var speed by mutableStateOf(SPEEDS.first())
        private set

    /** 已播放到结尾:seek 时重新计算,从头重放时清除。 */
    var ended by mutableStateOf(false)
        private set

    /** 用户是否已主动播放或跳转过。 */
    var started by mutableStateOf(false)
        private set

    /** true 直到我们换成新 URL 后再 [ExoPlayer.prepare] —— 播放错误后的自动重试信号。 */
    var needsFreshUrl by mutableStateOf(false)
        private set

    /**
     * The last URL actually prepared; setUrl compares it with its query string removed.
     */
    private var loadedUrl: String? = null
    private var resumeAtMillis = 0L
    /**
     * Never reset, so one state object gets at most one automatic retry.
     */
    private var refreshedOnce = false

    /** 总时长毫秒数;未知时为 0。 */
    fun durationMillis(): Long =
        if (totalDurationSeconds > 0) {
            (totalDurationSeconds * MILLIS_PER_SECOND).toLong()
        } else {
            // The player reports C.TIME_UNSET until the duration is known, so that case becomes 0.
            player.duration.takeIf { it != C.TIME_UNSET } ?: 0L
        }

    /**
     * Example: position 30000 ms and duration 120000 ms give 0.25. The clamp covers a position
     * reported past a slightly short duration.
     */
    fun progressFraction(): Float {
        val durationMillis = durationMillis()
        return if (durationMillis > 0) {
            (positionMillis.toFloat() / durationMillis).coerceIn(0f, 1f)
        } else {
            0f
        }
    }

    /** 同一网络来源只 prepare 一次,否则每次重组都会把 ExoPlayer 重置回起点。 */
    fun setUrl(url: String) {
        // Dropping the query means "a.mp3?t=1" and "a.mp3?t=2" count as the same source, so a
        // re-signed URL does not restart playback unless a retry is pending.
        val bare = url.substringBefore('?')
        if (bare != loadedUrl?.substringBefore('?') || needsFreshUrl) {
            loadedUrl = url
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
            // 自动重试换新地址后从错误瞬间接着放,不让用户从头听。
            if (needsFreshUrl) {
                needsFreshUrl = false
                player.seekTo(resumeAtMillis)
                player.play()
                JiLiuLog.i("RecordMedia", "换到新地址,从 ${resumeAtMillis / MILLIS_PER_SECOND} 秒接着播")
            } else {
                // A fresh source starts at the beginning, so the position shown from the old
                // source is cleared.
                positionMillis = 0L
            }
        }
    }

    /** 播毕后再次点播放 = 从头重放。 */
    fun togglePlay() {
        started = true
        // The ended flag is checked before isPlaying, so pressing play after the end always
        // replays from the start.
        when (nextPlaybackAction(ended, player.isPlaying)) {
            PlaybackAction.RestartFromStart -> {
                ended = false
                player.seekTo(0)
                positionMillis = 0L
                player.play()
                JiLiuLog.d("RecordMedia", "已经播到结尾,从头重放")
            }

            PlaybackAction.Pause -> player.pause()
            PlaybackAction.Play -> player.play()
        }
    }

    fun pause() {
        player.pause()
    }

    fun seekToSeconds(seconds: Int) {
        started = true
        // Negative seconds are clamped to 0 and the result is a Long, so it cannot overflow.
        // Seeking past the end is not clamped here; seekTo marks it as ended instead.
        seekTo(seconds.coerceAtLeast(0) * MILLIS_PER_SECOND)
        player.play()
        JiLiuLog.d("RecordMedia", "跳到 $seconds 秒")
    }

    fun nudgeSeconds(deltaSeconds: Int) {
        // Example: position 5000 ms with a delta of -10 s gives -5000, which is clamped to 0.
        // While the duration is unknown the upper bound is 0, so every nudge lands at 0.
        val target = (positionMillis + deltaSeconds * MILLIS_PER_SECOND).coerceIn(0L, durationMillis())
        seekTo(target)
    }

    fun seekToFraction(fraction: Float) {
        // While the duration is unknown this always seeks to 0.
        seekTo((durationMillis() * fraction.coerceIn(0f, 1f)).toLong())
    }

    private fun seekTo(targetMillis: Long) {
        player.seekTo(targetMillis)
        positionMillis = targetMillis
        val durationMillis = durationMillis()
        // With an unknown duration a seek never marks the media as ended.
        ended = durationMillis > 0 && targetMillis >= durationMillis
    }

    fun cycleSpeed() {
        // indexOf works only because speed is always taken from SPEEDS. The modulo wraps 2.0 back
        // to 1.0.
        speed = SPEEDS[(SPEEDS.indexOf(speed) + 1) % SPEEDS.size]
        player.setPlaybackSpeed(speed)
    }

    /** 刷新已播位置。 */
    fun onTick() {
        // Clamped so a negative value from the player never reaches the UI.
        positionMillis = player.currentPosition.coerceAtLeast(0L)
    }

    /**
     * 播放错误的两段式恢复:第一次记下当前位置并标记需要换新地址,
     * 由 [setUrl] 收口去接回 [resumeAtMillis];再次失败则标记为不可播放。
     */
    private fun onPlaybackError(error: PlaybackException) {
        if (!refreshedOnce) {
            refreshedOnce = true
            // The position is captured now so that setUrl can resume at this point after loading
            // the new address.
            resumeAtMillis = player.currentPosition.coerceAtLeast(0L)
            needsFreshUrl = true
            JiLiuLog.w("RecordMedia", "播放失败,准备换新地址重试 code=${error.errorCodeName}")
        } else {
            unplayable = true
            JiLiuLog.w("RecordMedia", "换新地址后仍播放失败,降级到查看原文件 code=${error.errorCodeName}")
        }
    }

    /**
     * Set only on the second playback error. It is never cleared for this state.
     */
    var unplayable by mutableStateOf(false)
        private set

    init {
        // The listener lives as long as the player and goes away when the player is released.
        player.addListener(
            object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    playing = isPlaying
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        // 播到自然结尾:停播 + 标记播完。
                        ended = true
                        // Pausing clears the request to play, so a later seek does not start
                        // playback by itself.
                        player.pause()
                        // Pins the position to the end so the progress bar shows full.
                        positionMillis = durationMillis()
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    onPlaybackError(error)
                }
            },
        )
    }

    companion object {
        /** 可循环切换的倍速。 */
        val SPEEDS = listOf(1.0f, 1.25f, 1.5f, 2.0f)

        const val MILLIS_PER_SECOND = 1_000L
    }
}

/**
 * Decide what the play button should do: replay from the start when the media have reached the end,
 * pause when playing, else play.
 */
fun nextPlaybackAction(ended: Boolean, isPlaying: Boolean): PlaybackAction = when {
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
    // Remembered per context, so the entry point is looked up again only when the context changes.
    val cacheFactory = remember(context) {
        EntryPointAccessors.fromApplication(context.applicationContext, MediaCacheEntryPoint::class.java)
            .mediaDataSourceFactory()
    }
    // Keyed only on urlPath, so other changes to ui keep the same player. A null ui gives a null
    // state and no player.
    val state = remember(ui?.urlPath) {
        ui?.let {
            val player = ExoPlayer.Builder(context)
                .setMediaSourceFactory(DefaultMediaSourceFactory(context).setDataSourceFactory(cacheFactory))
                .build().apply {
                    // The true argument lets the player manage audio focus itself.
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(if (it.isVideo) C.AUDIO_CONTENT_TYPE_MOVIE else C.AUDIO_CONTENT_TYPE_MUSIC)
                            .setUsage(C.USAGE_MEDIA)
                            .build(),
                        true,
                    )
                }
            // If durationSeconds is 0 or less, durationMillis falls back to the duration the
            // player reads.
            MediaPlayerState(player, it.durationSeconds)
        }
    }
    // Keyed on state, so replacing the state for a new path releases the previous player as well.
    DisposableEffect(state) {
        onDispose { state?.player?.release() }
    }
    return state
}
