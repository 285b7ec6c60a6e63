/*
 * Plays a recording's video in an immersive full-screen view. While this composable is in
 * composition the system bars are hidden and content is drawn edge to edge, and disposal restores
 * both. The one Player in playerState moves between the inline PlayerView kept in inlineViewHolder
 * and a new full-screen PlayerView: the AndroidView factory takes the player over, and onRelease
 * hands it back. Back presses, the fullscreen toggle in the controls, and the player turning
 * unplayable all call onExit. A transparent layer over the video toggles the shared controls
 * state.
 */
package com.calsatec.jiliu.features.records.detail

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * Log tag used by each log call in this file.
 */
private const val TAG = "RecordMedia"

/**
 * 沉浸式全屏视频播放器。
 *
 * - 进入时隐藏状态栏 + 导航栏,退出时恢复
 * - 返回键 → onExit
 *
 * canvas 注册机制:
 * - 全屏 PlayerView AndroidView factory 检查 inlineViewHolder.view,有就 switchTargetView(Player, inlineHolder.view, fullscreenView)
 *   把 player 从 holder 那转移到全屏 view
 * - 全屏 view 释放时,switchTargetView(Player, fullscreenView, inlineHolder.view)
 *   还原 player 到 holder
 *
 * 控制层:与 [VideoPlayerControls] 复用。
 */
@Composable
fun RecordVideoFullscreen(
    playerState: MediaPlayerState,
    chapters: List<ChapterUi>,
    controls: VideoControlsState,
    inlineViewHolder: InlinePlayerViewHolder,
    onExit: () -> Unit,
) {
    // The context also keys the system-bar effect, so a new context first restores the old window
    // and then hides the bars again.
    val context = LocalContext.current

    BackHandler { onExit() }

    // 系统栏隐藏,dispose 时复原
    DisposableEffect(context) {
        // If the context is not an Activity, window and insetsCtrl are null, so every system-bar
        // call below is skipped and the bars stay visible.
        val activity = context as? Activity
        val window = activity?.window
        val insetsCtrl = window?.let { WindowInsetsControllerCompat(it, it.decorView) }
        // BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE:隐藏 systemBars,滑动边缘时临时显示
        insetsCtrl?.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsCtrl?.hide(WindowInsetsCompat.Type.systemBars())
        // decorFitsSystemWindows = false → 内容不预留 systemBar 空间,全屏铺满
        window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
        JiLiuLog.d(TAG, "进入全屏")

        // Runs when this composable leaves composition or the context changes, so the bars and
        // insets come back whichever exit path was taken.
        onDispose {
            insetsCtrl?.show(WindowInsetsCompat.Type.systemBars())
            window?.let { WindowCompat.setDecorFitsSystemWindows(it, true) }
            JiLiuLog.d(TAG, "退出全屏")
        }
    }

    // 播放降级为不可播时自动退出全屏
    LaunchedEffect(playerState.unplayable) {
        // The effect runs again each time unplayable changes; a change back to false does nothing,
        // and true on the first composition exits at once.
        if (playerState.unplayable) {
            JiLiuLog.w(TAG, "全屏中播放降级为不可播,自动退出全屏")
            onExit()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    layoutParams = android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    // The built-in controller is turned off because VideoPlayerControls draws the
                    // overlay for both inline and full-screen modes.
                    useController = false
                    setShutterBackgroundColor(android.graphics.Color.BLACK)
                    // player 从 inline holder.view 转移到全屏 view;holder 无 view 时直接绑定 player
                    val holderView = inlineViewHolder.view
                    // switchTargetView attaches the player to this view and clears it from the
                    // inline view, so the same player keeps going without being recreated.
                    if (holderView != null) {
                        PlayerView.switchTargetView(playerState.player, holderView, this)
                    } else {
                        player = playerState.player
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(LOCAL_VIDEO_ASPECT_RATIO),
            onRelease = { view ->
                // 释放时把 player 还给 inline view
                val holderView = inlineViewHolder.view
                if (holderView != null) {
                    PlayerView.switchTargetView(playerState.player, view, holderView)
                } else {
                    // With no inline view to return to, the player is only detached from the
                    // full-screen view.
                    view.player = null
                }
            },
        )

        // 点击画面 toggle 控制层可见性
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = controls::toggle,
                ),
        )

        // 沉浸式控制层
        VideoPlayerControls(
            playerState = playerState,
            controls = controls,
            chapters = chapters,
            fullscreen = true,
            onToggleFullscreen = onExit,
        )
    }
}
