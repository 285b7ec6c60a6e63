/*
 * Keeps one long-lived server-sent events connection open on the injected scope and republishes
 * parsed events and connection state as flows. start launches a job that runs the reconnect loop
 * next to a watcher of network-online signals. The loop calls openAndRead once per attempt, then
 * waits out a backoff that the watcher can cut short through the conflated wakeUp channel.
 * currentCall is shared by both coroutines and by stop, so any of them can cancel the blocking
 * read.
 */
package com.calsatec.jiliu.networking.sse

import com.calsatec.jiliu.networking.ApiBaseUrl
import com.calsatec.jiliu.networking.NetworkMonitor
import com.calsatec.jiliu.networking.SseOkHttp
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.coroutineContext
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * SSE 长连接:挂在注入的 scope 上运行。
 *
 * 断了怎么连回来:
 * 1) 读循环自己退避重试(1s 起,翻倍到 30s 上限,连上过再归零)
 * 2) 网络恢复信号(NetworkMonitor.onlineSignals):提前唤醒退避等待;当前还连着的话,
 *    主动掐断这条可能已经失效的连接,触发立即重连
 */
@Singleton
class SseClient @Inject constructor(
    @SseOkHttp private val clientProvider: Provider<OkHttpClient>,
    private val networkMonitor: NetworkMonitor,
    private val scope: CoroutineScope,
) {

    /**
     * tryEmit never suspends here. Once 64 events are buffered for a slow collector, the oldest
     * are dropped, and anything emitted with no subscriber is lost.
     */
    private val _events = MutableSharedFlow<SseEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** SSE 流 */
    val events: SharedFlow<SseEvent> = _events.asSharedFlow()

    // 连上一次发一次(含重连)
    private val _connected = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** SSE 每次连上(含重连)发一次的信号 */
    val connected: SharedFlow<Unit> = _connected.asSharedFlow()

    /**
     * Set true only inside openAndRead after a successful response. Its finally block resets it to
     * false on every exit path.
     */
    private val _isConnected = MutableStateFlow(false)

    /** 当前是否已连上 */
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    // 关键是 CONFLATED:网络频繁震荡能滞留一个待办唤醒，但绝不会堆积多份重复重连。
    private val wakeUp = Channel<Unit>(Channel.CONFLATED)

    /**
     * job is guarded by the synchronized start and stop. currentCall is volatile because
     * openAndRead writes it on an IO thread while the watcher and stop read it.
     */
    private var job: Job? = null
    @Volatile private var currentCall: Call? = null

    @Synchronized
    fun start() {
        // A running job makes start a no-op, so repeated calls never open a second connection.
        if (job?.isActive == true) return
        JiLiuLog.i(TAG, "开始建立 SSE 长连接")
        job = scope.launch {
            coroutineScope {
                // The watcher is a child of coroutineScope, so it must be cancelled once
                // connectionLoop returns, or the scope would never complete.
                val watcher = launch { watchOnlineSignals() }
                connectionLoop()
                watcher.cancel()
            }
        }
    }

    private suspend fun watchOnlineSignals() {
        networkMonitor.onlineSignals().collect {
            wakeUp.trySend(Unit)
            // A signal always shortens a pending backoff. Only a live connection also gets its
            // call cancelled to force a fresh one.
            if (_isConnected.value) {
                JiLiuLog.i(TAG, "网络恢复,当前这条连接可能已经是僵尸,主动掐断触发立即重连")
                currentCall?.cancel()
            }
        }
    }

    @Synchronized
    fun stop() {
        if (job == null) return
        JiLiuLog.i(TAG, "主动断开 SSE 长连接")
        job?.cancel()
        job = null
        // Cancelling the job does not interrupt a blocking read on the IO thread, so the call
        // itself is cancelled too.
        currentCall?.cancel()
        currentCall = null
        _isConnected.value = false
    }

    private suspend fun connectionLoop() {
        var attempt = 0
        var delayMs = INITIAL_BACKOFF_MILLIS
        var woken: Boolean
        while (true) {
            if (!coroutineContext.isActive) return
            // runCatching captures cancellation as well. The result is true only if a connection
            // succeeded before it ended.
            val stable = runCatching { openAndRead() }
            stable.exceptionOrNull()?.let {
                JiLiuLog.i(TAG, "SSE 连接中断:${it::class.java.simpleName}")
            }
            // runCatching 也会吞掉取消,这里再查一次 isActive
            if (!coroutineContext.isActive) return
            if (stable.getOrDefault(false)) {
                attempt = 0
                delayMs = INITIAL_BACKOFF_MILLIS
            }
            // Example without wake-ups: the waits run 1000, 2000, 4000, 8000, 16000, then 32000
            // capped to 30000 ms. attempt only feeds the log.
            attempt++
            JiLiuLog.i(TAG, "SSE 断开,${delayMs}ms 后重连(第 $attempt 次)")
            // 退避等待期间,网络恢复的信号可以提前唤醒;被唤醒则退避归零,否则翻倍
            woken = withTimeoutOrNull(delayMs) { wakeUp.receive() } != null
            delayMs = if (woken) INITIAL_BACKOFF_MILLIS
                      else (delayMs * 2).coerceAtMost(MAX_BACKOFF_MILLIS)
        }
    }

    private suspend fun openAndRead(): Boolean = withContext(Dispatchers.IO) {
        val req = Request.Builder()
            .url(ApiBaseUrl.current + EVENTS_PATH)
            .header("Accept", "text/event-stream")
            .header("Cache-Control", "no-cache")
            .build()
        // The call is published before execute so it can be cancelled while still connecting.
        val call = clientProvider.get().newCall(req).also { currentCall = it }
        try {
            call.execute().use { resp ->
                if (!resp.isSuccessful) {
                    JiLiuLog.w(TAG, "SSE 建连失败 HTTP ${resp.code}")
                    // A non-2xx response returns false, so the backoff keeps growing rather than
                    // resetting.
                    return@withContext false
                }
                _isConnected.value = true
                JiLiuLog.i(TAG, "SSE 已连上")
                _connected.tryEmit(Unit)
                val parser = SseFrameParser()
                val source = resp.body.source()
                // Cancellation is checked only between lines; a stalled read waits until the call
                // is cancelled.
                while (isActive) {
                    val line = source.readUtf8Line() ?: break // EOF:对方关了连接
                    // The parser returns an event only when a line completes one; other lines give
                    // null.
                    parser.accept(line)?.let { _events.tryEmit(it) }
                }
                // 连上过就返回 true,让调用方重置退避
                true
            }
        } finally {
            _isConnected.value = false
            call.cancel()
            // The identity check leaves the field alone if stop already cleared it.
            if (currentCall === call) currentCall = null
        }
    }

    private companion object {
        const val TAG = "Sse"
        const val EVENTS_PATH = "/api/v1/events"
        const val INITIAL_BACKOFF_MILLIS = 1_000L
        const val MAX_BACKOFF_MILLIS = 30_000L
    }
}
