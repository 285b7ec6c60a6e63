/*
 * Runs a background session re-check after a degraded cold-start admission. start launches one
 * coroutine, guarded by an atomic flag, that forwards online signals into a conflated channel
 * while recoverLoop refreshes the token. The loop keeps going only while the state is Authed:
 * success clears degradation, expiry kicks the user out, and unavailability backs off. retryNow
 * shares the same channel, so a manual retry also cuts a pending backoff short.
 */
package com.calsatec.jiliu.networking

import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 后台补验会话——冷启动降级放行后真正把会话状态补上。
 *
 * 刷新成功→若处于降级([SessionManager.networkDegraded])则调 [SessionManager.onAuthed] 消除降级;
 * 明确过期→[SessionManager.onKickedOut] 回登录页;
 * 网络不可达→指数退避(1s 起、封顶 30s)重试,联网即立刻补验。
 */
@Singleton
class SessionRecovery @Inject constructor(
    private val sessionManager: SessionManager,
    private val tokenRefresher: TokenRefresher,
    private val networkMonitor: NetworkMonitor,
    private val scope: CoroutineScope,
) {

    // 防重入(原子比较-设置):已在跑时不重复起补验
    private val running = AtomicBoolean(false)

    // 联网信号:退避重试的立即唤醒(断网→联网瞬间补验,不等满退避)
    private val wakeUp = Channel<Unit>(Channel.CONFLATED)

    /**
     * 立即尝试刷新(无退避),同时唤醒正在退避等待的补验循环。
     * @return true=刷新成功;false=会话失效或网络不可达。
     */
    suspend fun retryNow(): Boolean {
        // The conflated channel holds at most one pending wake, so repeated sends never block or
        // pile up. The wake fires before this call's own refresh, so a waiting loop may refresh at
        // the same time.
        wakeUp.trySend(Unit)
        return tokenRefresher.refresh(null) is RefreshResult.Success
    }

    /** 启动补验:幂等(已在跑则忽略);补验结束后自动复位,供下次复用 */
    fun start() {
        // Only the first caller wins compareAndSet; later calls return at once until the finally
        // block resets the flag.
        if (!running.compareAndSet(false, true)) return
        JiLiuLog.i(TAG, "冷启动降级放行,开始后台补验会话")
        scope.launch {
            try {
                coroutineScope {
                    // 联网信号驱动立即重试
                    val wakeJob = launch {
                        networkMonitor.onlineSignals().collect { wakeUp.trySend(Unit) }
                    }
                    recoverLoop()
                    // Cancelling the collector lets coroutineScope complete; otherwise it would
                    // keep waiting for the collector to finish.
                    wakeJob.cancel()
                }
            } finally {
                // Because this runs in finally, the flag resets even on cancellation or an
                // exception, so a later start can run again.
                running.set(false)
            }
        }
    }

    /**
     * 补验主循环:刷前先校会话态→刷;网络不可达→退避等待(或被联网信号提前唤醒)后续刷;
     * 成功→复位降级标志;明确失效→仍在登录态则踢回登录页;会话已非已登录→直接放弃。
     */
    private suspend fun recoverLoop() {
        var delayMs = INITIAL_BACKOFF_MILLIS
        while (sessionManager.state.value is SessionState.Authed) {
            when (tokenRefresher.refresh(null)) {
                is RefreshResult.Success -> {
                    JiLiuLog.i(TAG, "补验成功,会话已恢复")
                    // 消除冷启动降级标志
                    if (sessionManager.networkDegraded.value) sessionManager.onAuthed()
                    return
                }
                RefreshResult.Expired -> {
                    JiLiuLog.w(TAG, "补验发现会话已失效,回登录页")
                    // The state is checked again because it may have changed while the refresh was
                    // suspended.
                    if (sessionManager.state.value is SessionState.Authed) sessionManager.onKickedOut()
                    return
                }
                RefreshResult.Unavailable -> {
                    JiLiuLog.d(TAG, "补验没成(网络还不通),${delayMs}ms 后再试")
                    // 等退避到点 或 联网信号提前唤醒
                    val woken = withTimeoutOrNull(delayMs) { wakeUp.receive() } != null
                    // Waits that no signal interrupts run 1s, 2s, 4s, 8s, 16s, then 30s each time;
                    // any wake resets the next wait to 1s.
                    delayMs = if (woken) INITIAL_BACKOFF_MILLIS
                              else (delayMs * 2).coerceAtMost(MAX_BACKOFF_MILLIS)
                }
            }
        }
        JiLiuLog.i(TAG, "补验循环退出:已不在登录态")
    }

    private companion object {
        const val TAG = "SessionRecovery"
        const val INITIAL_BACKOFF_MILLIS = 1_000L   // 起始退避 1s
        const val MAX_BACKOFF_MILLIS = 30_000L      // 退避封顶 30s
    }
}
