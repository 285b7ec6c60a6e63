/*
 * Reads the clipboard timestamp after each resume and hands it, with a lazy text supplier, to
 * onReady. ON_RESUME only raises a pending flag; the next composition reads at once if the window
 * has focus, otherwise on the first focus gain. Each attempt clears the flag, so the composable
 * returns early and drops the effect that read.
 */
package com.calsatec.jiliu.features.home

import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.calsatec.jiliu.support.ClipboardReader
import com.calsatec.jiliu.support.log.JiLiuLog

private const val TAG = "Clipboard"

/**
 * 回到前台时读取剪贴板:
 *   - 每次 ON_RESUME 之后读一次剪贴板时间戳;
 *   - 读到时间戳就交给 onReady,剪贴板文本按需再读;
 *   - 窗口还没拿到焦点时,等焦点到位再读。
 */
@Suppress("CognitiveComplexMethod")
@Composable
fun ClipboardUrlWatcher(
    enabled: Boolean,
    onReady: (Long, () -> String?) -> Unit,
) {
    val context = LocalContext.current
    val view = LocalView.current
    // 读 state 拿最新的 onReady,不让它变化重启读取。
    val readyState = rememberUpdatedState(onReady)

    // ON_RESUME 只负责标记"该读一次了",真正读取在下面完成后清掉标记。
    val pending = remember { mutableStateOf(false) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        pending.value = true
    }
    // When disabled the flag stays raised, so a read follows as soon as enabled becomes true.
    if (!pending.value || !enabled) return

    val readNow = remember(context, readyState) {
        {
            val stamp = ClipboardReader.readStamp(context)
            if (stamp == null) {
                JiLiuLog.i(
                    TAG,
                    "剪贴板拿不到时间戳(空的或者被系统拦了),这一轮不弹",
                )
            } else {
                // Text is read only if onReady invokes the supplier.
                readyState.value(stamp) { ClipboardReader.readText(context) }
            }
            pending.value = false
        }
    }

    // Android 10 and later let only the focused app read the clipboard, so reading waits for
    // focus.
    if (view.hasWindowFocus()) {
        // 已经有窗口焦点,直接读。
        LaunchedEffect(Unit) {
            readNow()
        }
    } else {
        // 还没有窗口焦点:监听焦点变化,拿到焦点时再读。
        DisposableEffect(Unit) {
            JiLiuLog.i(TAG, "首页恢复时还没拿到窗口焦点,等焦点到位再读剪贴板")
            // A focus loss is ignored; the listener is removed on dispose once the flag clears.
            val listener = ViewTreeObserver.OnWindowFocusChangeListener { focused ->
                if (focused) readNow()
            }
            view.viewTreeObserver.addOnWindowFocusChangeListener(listener)
            onDispose { view.viewTreeObserver.removeOnWindowFocusChangeListener(listener) }
        }
    }
}
