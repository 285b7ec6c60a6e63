/*
 * Routes each chat SSE event by its name to progress, delta or terminal handling. Each of those
 * decodes the payload and drops events for another knowledge base. Progress and delta then find
 * the matching message that is still processing and pass it through resolveAttempt before changing
 * it, and delta text is stitched by the shared assembler, keyed by messageId. Every path returns
 * an Outcome computed from the list the caller passed in, and replaced turns an unchanged message
 * into Ignore.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.networking.sse.SseEvent
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.serialization.json.Json

/**
 * 聊天 SSE 分发：判别事件、解码、找目标消息、处理 attempt、缝合增量、更新消息列表。
 *
 * attempt 的两条规则：
 *
 * 1. 来了比当前更大的 attempt，立刻清时间线和缝合缓冲再往里放。
 * 2. 小于当前的一律扔。
 *
 * 结果以 [Outcome] 返回，这个类不直接改界面状态。
 */
class ChatSseHandler(
    /** 和事件里的 knowledgeBaseId 比对，收到别的 KB 的事件直接丢。 */
    private val knowledgeBaseId: String,
    private val json: Json,
    private val assembler: ChatStreamAssembler,
) {
    /** 分发结果。 */
    sealed interface Outcome {
        /** 终态事件：需要重新拉取这条消息。 */
        data class SyncMessage(val messageId: String) : Outcome

        /** 更新后的消息列表。 */
        data class Messages(val messages: List<ChatMessageUi>) : Outcome

        /** 事件被忽略，列表不变。 */
        data object Ignore : Outcome
    }

    /**
     * The handler keeps no list of its own, so the caller must pass the current messages each time
     * and apply the returned Outcome, while assembler buffers persist between calls.
     */
    fun handle(event: SseEvent, messages: List<ChatMessageUi>): Outcome = when (event.event) {
        "chat.progress" -> onProgress(event.data, messages)
        "chat.delta" -> onDelta(event.data, messages)
        "chat.done", "chat.failed", "chat.cancelled" -> onTerminal(event.data, messages)
        else -> {
            // 不认识的事件，记日志后忽略。
            JiLiuLog.d(TAG, "跳过不认识的聊天事件 ${event.event}")
            Outcome.Ignore
        }
    }

    private fun onProgress(data: String, messages: List<ChatMessageUi>): Outcome {
        // A payload that fails to parse yields null here and the event is ignored.
        val payload = parseChatProgress(json, data) ?: return Outcome.Ignore
        if (payload.knowledgeBaseId != knowledgeBaseId) return Outcome.Ignore
        val target = messages.liveTarget(payload.messageId, "progress") ?: return Outcome.Ignore
        // The attempt is resolved before the blank check, so a blank progress that carries a
        // higher attempt still clears the old timeline and returns Messages.
        val updated = target.resolveAttempt(payload.attempt, what = "progress") ?: return Outcome.Ignore
        val line = payload.text
        val next = if (line.isBlank()) {
            // 没带 text 的不往时间线加空行。
            JiLiuLog.d(TAG, "chat.progress 没带 text,不往时间线加 messageId=${payload.messageId}")
            updated
        } else {
            // Steps from the same attempt accumulate in arrival order, and nothing here removes
            // duplicates.
            updated.copy(progress = updated.progress + ChatProgressStep(payload.round, payload.step, line))
        }
        return replaced(messages, target, next)
    }

    private fun onDelta(data: String, messages: List<ChatMessageUi>): Outcome {
        val payload = parseChatDelta(json, data) ?: return Outcome.Ignore
        if (payload.knowledgeBaseId != knowledgeBaseId) return Outcome.Ignore
        val target = messages.liveTarget(payload.messageId, "delta") ?: return Outcome.Ignore
        // When the attempt grew, resolveAttempt has already called assembler.forget, so the accept
        // below starts a new buffer: with attempt 1 then 2 and seq 5, the result is only this
        // frame's text.
        val updated = target.resolveAttempt(payload.attempt, what = "delta") ?: return Outcome.Ignore
        // Accept returns null for a repeated seq, but the message may still carry a new
        // runAttempt, so that update is published; if nothing changed, replaced yields Ignore.
        val text = assembler.accept(payload.messageId, payload.seq, payload.text) ?: return replaced(
            messages,
            target,
            updated,
        )
        return replaced(messages, target, updated.copy(streamingText = text))
    }

    /**
     * done / failed / cancelled 三条终态都发 [Outcome.SyncMessage]，前提是目标消息还在生成中。
     */
    @Suppress("ReturnCount") // 解码失败 / 找不到 / 已不在生成中各自早返。
    private fun onTerminal(data: String, messages: List<ChatMessageUi>): Outcome {
        val payload = parseChatTerminal(json, data) ?: return Outcome.Ignore
        if (payload.knowledgeBaseId != knowledgeBaseId) return Outcome.Ignore
        // Terminal events skip the attempt check, so any terminal event for a message that is
        // still processing triggers a sync, whatever its attempt.
        val message = messages.firstOrNull { it.id == payload.messageId }
        if (message == null) {
            JiLiuLog.d(TAG, "终态事件指向的消息不在手上的列表里,忽略 messageId=${payload.messageId}")
            return Outcome.Ignore
        }
        if (!message.isProcessing) {
            JiLiuLog.d(TAG, "消息已不在生成中,重复的终态事件忽略 messageId=${payload.messageId}")
            return Outcome.Ignore
        }
        // The list is left unchanged here and the caller is expected to refetch the message by id.
        return Outcome.SyncMessage(payload.messageId)
    }

    /**
     * 在列表里定位 [messageId]，只返回还在生成中的那条。
     */
    private fun List<ChatMessageUi>.liveTarget(messageId: String, what: String): ChatMessageUi? {
        // If several entries share an id, only the first one is checked for isProcessing.
        val message = firstOrNull { it.id == messageId }
        if (message == null) {
            JiLiuLog.d(TAG, "$what 指向的消息不在手上的列表里,忽略 messageId=$messageId")
            return null
        }
        if (!message.isProcessing) {
            JiLiuLog.d(TAG, "终态之后飘来的 $what,忽略 messageId=$messageId")
            return null
        }
        return message
    }

    /**
     * attempt 的处理逻辑，progress 和 delta 共用。
     */
    private fun ChatMessageUi.resolveAttempt(attempt: Int, what: String): ChatMessageUi? {
        // A null runAttempt falls to the else branch and adopts the incoming value. With current
        // 2, attempt 1 is dropped, attempt 3 resets the progress and text, and attempt 2 only
        // copies.
        val current = runAttempt
        return when {
            // 小于当前的是迟到的旧事件，丢弃。
            current != null && attempt < current -> {
                JiLiuLog.d(TAG, "迟到的 $what attempt=$attempt < 当前$current,丢弃 messageId=$id")
                null
            }
            // 更大的说明后台重跑，旧一轮的时间线和正文作废。
            current != null && attempt > current -> {
                JiLiuLog.d(TAG, "$what 把 attempt 从 $current 改成 $attempt,后台重跑,时间线和半截正文清空 messageId=$id")
                assembler.forget(id)
                copy(runAttempt = attempt, progress = emptyList(), streamingText = null)
            }
            else -> copy(runAttempt = attempt)
        }
    }

    /**
     * 只换消息列表里 [target] 这一条，其余原样保留。
     * 等于旧条目时返回 [Outcome.Ignore]。
     */
    private fun replaced(messages: List<ChatMessageUi>, target: ChatMessageUi, updated: ChatMessageUi): Outcome {
        // This relies on ChatMessageUi equality, so a duplicate delta with an unchanged attempt
        // produces no new list.
        if (updated == target) return Outcome.Ignore
        // Matching is by id, so every entry sharing the target's id gets the updated value.
        return Outcome.Messages(messages.map { if (it.id == target.id) updated else it })
    }

    private companion object {
        const val TAG = "Chat"
    }
}
