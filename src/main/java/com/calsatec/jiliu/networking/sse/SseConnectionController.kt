/*
 * Drives the SSE client from session state: bind launches one long-lived collector in the injected
 * scope that starts the stream on Authed, stops it on Guest and leaves it as it is on Loading.
 */
package com.calsatec.jiliu.networking.sse

import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.SessionState
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 连接调度:随会话状态决定是否开实时流。
 * Authed 才连;Guest 立即停;Loading 不动,沿用上一外状态。
 */
@Singleton
class SseConnectionController @Inject constructor(
    private val sessionManager: SessionManager,
    internal val sseClient: SseClient,
    private val scope: CoroutineScope,
) {
    private val bound = AtomicBoolean(false)

    /** 在注入的作用域里订阅会话状态;幂等。 */
    fun bind() {
        // compareAndSet lets only the first bind launch a collector, so repeated calls never add a
        // second subscriber.
        if (!bound.compareAndSet(false, true)) return
        scope.launch {
            sessionManager.state.collect { state ->
                when (state) {
                    is SessionState.Authed -> sseClient.start()
                    is SessionState.Guest -> sseClient.stop()
                    is SessionState.Loading -> Unit
                }
            }
        }
    }
}
