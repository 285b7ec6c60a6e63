/*
 * Counts rapid taps on a Compose element and calls a callback once enough arrive within a time
 * window. The modifier keeps one remembered TapCounter driven by uptime, and it calls onTriggered
 * only when tap() returns true.
 */
package com.calsatec.jiliu.support

import android.os.SystemClock
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * 连点计数器:[windowMillis] 毫秒内连点 [requiredTaps] 次就算"触发"。
 *
 *  @param requiredTaps  要触发所需的连点次数
 *  @param windowMillis  连点窗口时长(毫秒),超过这个窗口就重头计
 *  @param clock         时间源,测试时塞一个虚假时钟进来(传 virtual clock)
 */
class TapCounter(
    private val requiredTaps: Int,
    private val windowMillis: Long,
    private val clock: () -> Long,
) {
    /**
     * Taps counted in the current session. It resets to 0 when the window expires or after a
     * trigger.
     */
    private var tapCount = 0
    /**
     * Uptime of the session's first tap. A value of 0 means no session is open.
     */
    private var sessionStart = 0L

    /**
     * 记录一次点击,返回是否本次判定达标(触发条件)。
     *
     * - 距会话首击超过 [windowMillis] 就重新计
     * - 会话跑到目标数自动清零,下次要再累
     * - [requiredTaps] 传 0 或负数:立即判定为触发,不用真点
     */
    fun tap(): Boolean {
        val now = clock()
        if (requiredTaps <= 0) return true
        // The window is measured from the session's first tap, not from the previous tap. With 5
        // taps and 900 ms, taps at 100, 300, 500, 700 and 900 trigger because 900-100=800. A fifth
        // tap at 1100 gives 1000>900 and restarts the count.
        if (sessionStart == 0L || now - sessionStart > windowMillis) {
            tapCount = 0
            sessionStart = now
        }
        tapCount++
        if (tapCount < requiredTaps) return false
        tapCount = 0
        sessionStart = 0L
        return true
    }
}

/**
 * 给某个 UI 元素挂上"连点 5 下触发回调"的钥匙手势。
 * 连点累计逻辑走 [TapCounter],这里只负责把它接到 [clickable]。
 */
@Composable
fun Modifier.secretTapGesture(onTriggered: () -> Unit): Modifier {
    // remember keeps the same counter across recompositions. A new counter would lose the count
    // partway through a tap sequence.
    val counter = remember {
        TapCounter(
            requiredTaps = REQUIRED_TAPS,
            windowMillis = TAP_WINDOW_MILLIS,
            clock = { SystemClock.uptimeMillis() },
        )
    }
    return clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = { if (counter.tap()) onTriggered() },
    )
}

private const val REQUIRED_TAPS = 5

private const val TAP_WINDOW_MILLIS = 900L
