package com.calsatec.jiliu.features.outputs.progress

import com.calsatec.jiliu.features.outputs.parseOutputProgress
import com.calsatec.jiliu.features.outputs.parseOutputTerminal
import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.SessionState
import com.calsatec.jiliu.networking.sse.SseClient
import com.calsatec.jiliu.networking.sse.SseEvent
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * 全局 SSE 进度消费铁轨。单例。[Singleton]
 *
 *  1. [SseClient] 提供共享的事件 Flow —— [start] 订阅它。
 *  2. 本类从 [MutableStateFlow] 持有当前 outputId→UI 的快照 [_progress] —— 暴露成 [StateFlow]。
 *  3. 每 [SseEvent] 经 [onEvent] 归约:`output.progress` 走 [applyFrame] 合并(跳过乱序);
 *     `output.done`/`output.failed` 走 [remove] 清进度。其余类型忽略。
 *
 * **线程安全**:归约用 [MutableStateFlow.update] —— CAS 乐观更新,自带原子语义,
 * 并发安全不用自己加锁。
 */
@Singleton
class OutputProgressTracker @Inject constructor(
    private val sseClient: SseClient,
    private val json: Json,
    // 登出 / 会话非 Authed 时清空全部进度,不残留上一用户的 outputId 条目。
    private val sessionManager: SessionManager,
    private val scope: CoroutineScope,
) {
    /**
     * Keyed by outputId. An entry lives from its first accepted progress frame until output.done
     * or output.failed arrives for that id, or the session leaves Authed.
     */
    private val _progress = MutableStateFlow<Map<String, OutputProgressUi>>(emptyMap())
    val progress: StateFlow<Map<String, OutputProgressUi>> = _progress.asStateFlow()

    private val started = AtomicBoolean(false)

    /**
     * 订阅全局 SseClient 流 + 监听会话态清空(只一次)。
     * [AtomicBoolean.compareAndSet] 做幂等闩锁防重复订阅。
     */
    fun start() {
        // A second call returns here, so each collector below is launched only once for the
        // tracker's lifetime.
        if (!started.compareAndSet(false, true)) return
        scope.launch {
            sseClient.events.collect { e -> onEvent(e) }
        }
        scope.launch {
            sessionManager.state.collect { state ->
                // 只有 Authed 才保留进度;其它状态一律清掉 ——
                // 防登出后残留旧用户进度,也防未登录期间悬着 outputId。
                if (state !is SessionState.Authed) {
                    // Only Guest gets a log line. Every other non-Authed state still clears the
                    // map, just silently.
                    if (state is SessionState.Guest) {
                        JiLiuLog.d(TAG, "登出,清空输出进度")
                    }
                    _progress.value = emptyMap()
                }
            }
        }
    }

    /**
     * 把一条 SSE 事件归约进 [_progress]。经 [update] 原子提交新快照;
     * 非进度事件 / 解析失败 / 乱序帧一律忽略(不改快照)。
     */
    internal fun onEvent(event: SseEvent) {
        // Event names must match exactly. A parse that yields null leaves the snapshot untouched.
        when (event.event) {
            "output.progress" -> parseOutputProgress(json, event.data)?.let { p -> _progress.update { applyFrame(it, p) } }
            // output.done / output.failed 都带 outputId,都清进度。
            "output.done", "output.failed" -> parseOutputTerminal(json, event.data)?.let { t ->
                // 仅当确有这条进度时才打"清进度"——纯降噪,不改 remove 行为。
                if (_progress.value.containsKey(t.outputId)) {
                    // This check reads the snapshot outside remove's update, so it only decides
                    // whether to log. The removal below runs either way.
                    JiLiuLog.d(TAG, "${event.event},清掉进度 outputId=${t.outputId}")
                }
                remove(t.outputId)
            }
            else -> Unit // 其它事件不归约。
        }
    }

    /** 终态:完成或失败后清掉该 outputId 的进度条。同样 CAS 原子提交。 */
    fun remove(outputId: String) {
        // An absent id returns the same map, so collectors see no new value.
        _progress.update { cur ->
            if (cur.containsKey(outputId)) cur - outputId else cur
        }
    }

    private companion object {
        const val TAG = "OutputProgress"
    }
}
