package com.calsatec.jiliu.networking

import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 会话状态机的**唯一决策点**：登录态的翻转只在这里做。
 *
 * ## 真值表
 *
 * | 入口 | 前置状态 | 结果 |
 * |------|---------|------|
 * | `onAuthed(degraded)` | 任意 | 已登录，[networkDegraded] = degraded |
 * | `onGuest()` | 任意 | 未登录，清 Degraded |
 * | `onLoggedOut()` | 任意 | 未登录，清 Degraded（不发 [kickedOut]） |
 * | `onKickedOut()` | 已 [SessionState.Authed] | 未登录 + 发 [kickedOut] 通知界面 |
 * | `onKickedOut()` | 其余 | 未登录（不发 [kickedOut]） |
 */
@Singleton
class SessionManager
    @Inject
    constructor() {
        // Stays Loading until the first entry call; onKickedOut from Loading goes to Guest without
        // a kick signal.
        private val _state = MutableStateFlow<SessionState>(SessionState.Loading)
        val state: StateFlow<SessionState> = _state.asStateFlow()

        /**
         * 网络降级标志（独立于 [state]）。true 时会话仍算已登录，界面挂断网提示条。
         */
        private val _networkDegraded = MutableStateFlow(false)
        val networkDegraded: StateFlow<Boolean> = _networkDegraded.asStateFlow()

        /**
         * 被踢信号：已登录的会话失效（需重新登录）时发一次。
         *
         * extraBufferCapacity=1：让 [MutableSharedFlow.tryEmit] 不必挂起即可投递。
         */
        private val _kickedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
        val kickedOut: SharedFlow<Unit> = _kickedOut.asSharedFlow()

        /**
         * 登录成立。
         *
         * @param degraded 会话成立但没验上（网络不可达），为 true 时置 [networkDegraded] 让界面挂断网提示条。
         */
        fun onAuthed(degraded: Boolean = false) {
            JiLiuLog.i(TAG, if (degraded) "登录态 → 已登录(会话没验上,挂着断网提示条)" else "登录态 → 已登录")
            // The flag is written before the state so a collector reacting to Authed already reads
            // the matching flag.
            _networkDegraded.value = degraded
            _state.value = SessionState.Authed
        }

        /** 确无凭证：游客态。清 Degraded。 */
        fun onGuest() {
            JiLiuLog.i(TAG, "登录态 → 未登录")
            _networkDegraded.value = false
            _state.value = SessionState.Guest
        }

        /**
         * 用户主动退出登录：直接回到游客态。
         *
         * 与 [onKickedOut] 不同，这里**不 emit kickedOut**：退出登录是用户自己的动作。
         */
        fun onLoggedOut() {
            JiLiuLog.i(TAG, "登录态 → 未登录(用户自己点的退出登录)")
            _networkDegraded.value = false
            _state.value = SessionState.Guest
        }

        /**
         * 会话失效，翻到游客态。
         *
         * 只有之前是 Authed 时才 emit [kickedOut]（通知界面清栈回登录页）；
         * 其余状态（Guest / Loading）只落到 Guest，不重复发信号。
         */
        fun onKickedOut() {
            // Read before the state flips to Guest below; reading it afterwards would always give
            // false, and no kick signal would ever be sent.
            val wasAuthed = _state.value is SessionState.Authed
            JiLiuLog.w(
                TAG,
                if (wasAuthed) {
                    "登录态 → 未登录(被动掉线,通知界面清栈回登录页)"
                } else {
                    "登录态 → 未登录(冷启动就发现会话没了)"
                },
            )
            // Cleared before the state flip, for the same reason as in onAuthed.
            _networkDegraded.value = false
            _state.value = SessionState.Guest
            // No replay: if nothing is collecting right now the signal is dropped, and a second
            // emit while one is still buffered returns false.
            if (wasAuthed) _kickedOut.tryEmit(Unit)
        }

        private companion object {
            const val TAG = "SessionState"
        }
    }
