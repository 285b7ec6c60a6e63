/*
 * Decides the session outcome once at cold start: the ViewModel passes the session manager's state
 * and kick-out flows through to the root UI, and on creation launches a restore that reads the
 * stored token and then silently refreshes it. Each step is bounded by withTimeout. Timeouts and
 * errors become a guest or degraded signed-in outcome, while other cancellations propagate. Every
 * outcome is written through the session manager, and a final check moves any state still at
 * Loading to guest.
 */
package com.calsatec.jiliu.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calsatec.jiliu.networking.RefreshResult
import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.SessionRecovery
import com.calsatec.jiliu.networking.SessionState
import com.calsatec.jiliu.networking.TokenRefresher
import com.calsatec.jiliu.networking.TokenStore
import com.calsatec.jiliu.support.log.JiLiuLog

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * 会话启动期门控。
 *
 * 经 [sessionManager] 对外暴露会话状态 [state] 与被顶下线事件 [kickedOut] 给根界面;
 * 一进来就跑一次冷启动本地恢复 [restoreSession]:
 *
 * - 本地无令牌(或读令牌超时/出错) → 落成 [SessionState.Guest]。
 * - 有令牌 → [tokenRefresher] 静默刷新;结果为 [RefreshResult.Unavailable] 且仍在「登录中」
 *   ([SessionState.Loading]) 时,落成已登录进主页并启动 [sessionRecovery]。
 * - 走完仍停在「登录中」的一律落成 Guest,启动门控绝不一直卡住。
 */
@HiltViewModel
class SessionViewModel @Inject constructor(
    private val sessionManager: SessionManager,
    private val tokenStore: TokenStore,
    private val tokenRefresher: TokenRefresher,
    private val sessionRecovery: SessionRecovery,
) : ViewModel() {

    /** 会话状态流;根界面依它在「登录中」「去登录」与业务主导航之间切换。 */
    val state: StateFlow<SessionState> = sessionManager.state

    /** 被顶下线事件;根界面拦截后切回未登录。 */
    val kickedOut: SharedFlow<Unit> = sessionManager.kickedOut

    /** 冷启动本地会话恢复;判定规则见 [restoreSession],结果一律经 [sessionManager] 落定。 */
    init {
        // Launched in viewModelScope, so the restore runs once per ViewModel instance and is
        // cancelled when the ViewModel is cleared; that cancellation is rethrown by the catches
        // below rather than treated as a guest.
        viewModelScope.launch { restoreSession() }
    }

    /**
     * 冷启动本地恢复。
     *
     * - 读本地令牌最多等 [TOKEN_READ_TIMEOUT_MILLIS];超时或出错一律按「没登录过」处理。
     * - 无令牌 → 落成 [SessionState.Guest]。
     * - 有令牌 → 静默刷新续期。[RefreshResult.Success] 与 [RefreshResult.Expired] 不在此处理;
     *   [RefreshResult.Unavailable](超时 / 出错)时,若仍在「登录中」则落成已登录进主页并启动
     *   [sessionRecovery],否则以已落定的结果为准。
     */
    private suspend fun restoreSession() {
        // The CancellationException catch must precede the Exception catch: cancellation is itself
        // an Exception, so otherwise a real cancel would be logged as a read failure and end as a
        // guest session.
        val token = try {
            withTimeout(TOKEN_READ_TIMEOUT_MILLIS) { tokenStore.refreshToken() }
        } catch (cancel: CancellationException) {
            // 只有超时按没登录过处理,其余取消照常抛出。
            if (cancel !is TimeoutCancellationException) throw cancel
            JiLiuLog.w(TAG, "读本地令牌超过 $TOKEN_READ_TIMEOUT_MILLIS 毫秒,按没登录过处理")
            null
        } catch (cause: Exception) {
            JiLiuLog.w(TAG, "读本地令牌失败,按没登录过处理", cause)
            null
        }
        // A blank string counts the same as no token, so both null and blank settle as guest
        // without attempting a refresh.
        if (token.isNullOrBlank()) {
            sessionManager.onGuest() // 本地无令牌 → 明确没登录过 → Guest 走未登录。
            return
        }
        // 有令牌 → 静默刷新续期,最多等 RESTORE_TIMEOUT_MILLIS。
        when (refreshWithTimeout()) {
            is RefreshResult.Success, RefreshResult.Expired -> Unit
            // 刷新不可用时不登出:落成已登录进主页,并启动会话恢复。
            RefreshResult.Unavailable -> {
                if (sessionManager.state.value is SessionState.Loading) {
                    sessionManager.onAuthed(degraded = true)
                    sessionRecovery.start()
                } else {
                    // 会话已经落定,以已落定的结果为准。
                    JiLiuLog.i(TAG, "静默刷新超时那一刻后台已经出结果了,以后台结果为准")
                }
            }
        }
        // 仍停在「登录中」的一律落成 Guest。
        if (sessionManager.state.value is SessionState.Loading) {
            // Covers Success or Expired results that left the state at Loading. In the worst case
            // the gate settles after about 3 s of token read plus 5 s of refresh, roughly 8 s.
            sessionManager.onGuest()
        }
    }

    /**
     * 静默刷新但最多等 [RESTORE_TIMEOUT_MILLIS];超时或出错都按 [RefreshResult.Unavailable] 返回,
     * 由调用点决定如何落定。
     */
    private suspend fun refreshWithTimeout(): RefreshResult {
        return try {
            // On timeout, withTimeout cancels this block and throws TimeoutCancellationException,
            // which is mapped to Unavailable below; the same catch ordering as the token read
            // keeps other cancellations propagating.
            withTimeout(RESTORE_TIMEOUT_MILLIS) { tokenRefresher.refresh(null) }
        } catch (cancel: CancellationException) {
            // 只有超时按不可用处理,其余取消照常抛出。
            if (cancel !is TimeoutCancellationException) throw cancel
            JiLiuLog.w(TAG, "冷启动静默刷新超过 $RESTORE_TIMEOUT_MILLIS 毫秒,先放行进主页,刷新在后台继续")
            RefreshResult.Unavailable
        } catch (cause: Exception) {
            JiLiuLog.w(TAG, "冷启动静默刷新出错,按网不通放行进主页", cause)
            RefreshResult.Unavailable
        }
    }
    private companion object {
        /** 日志 tag。 */
        const val TAG = "Session"

        /** 读本地令牌的上限(毫秒):超时按「没登录过」处理。 */
        const val TOKEN_READ_TIMEOUT_MILLIS = 3_000L

        /** 冷启动静默刷新最多等的毫秒:超时按 [RefreshResult.Unavailable] 处理。 */
        const val RESTORE_TIMEOUT_MILLIS = 5_000L
    }
}
