/*
 * Immutable chat screen state whose derived properties choose the view. Skeleton, empty and error
 * only apply while the message list is empty, and any processing AI message disables sending.
 * Retry targets the first AI message, while cancel may target a later AI message that is
 * processing and not pending.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.designsystem.UiText

/** 知识库聊天屏的完整 UI 状态。*/
data class ChatUiState(
    val messages: List<ChatMessageUi> = emptyList(),
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    /** 历史加载失败。 */
    val failed: Boolean = false,
    val offline: Boolean = false,
    /** agent / 知识库不可见。 */
    val notFound: Boolean = false,
    /** 历史已成功加载过一次（区分"真·空"与"尚未拉取"）。 */
    val loadedOnce: Boolean = false,
    val input: String = "",
    val toast: UiText? = null,
    val cancelling: Boolean = false,
) {
    /** 骨架屏：正在加载、未报错、且还没有消息。 */
    val showSkeleton: Boolean get() = messages.isEmpty() && loading && !failed
    /** 真·空（已加载过、无消息、未报错）。 */
    val showEmpty: Boolean get() = messages.isEmpty() && !loading && !failed && loadedOnce
    /** 整屏不可继续（无消息时失败）。 */
    val showError: Boolean get() = messages.isEmpty() && failed
    /** 是否有 AI 消息正在产出。 */
    val generating: Boolean get() = messages.any { !it.isUser && it.isProcessing }
    /** 发送按钮可点：有正文、且当前没有正在产出的消息。 */
    val canSend: Boolean get() = input.isNotBlank() && !generating
    /** 重试目标：列表中首条 AI 消息，且须已终态、非乐观占位。 */
    val regeneratableId: String?
        get() {
            // Only the first non-user message is considered; later AI messages are never checked,
            // and with no AI message the result is null.
            val ai = messages.firstOrNull { !it.isUser } ?: return null
            // For example, a pending or processing first AI message gives null; a finished,
            // non-pending one gives its id.
            return if (ai.pending || ai.isProcessing) null else ai.id
        }
    /** 取消目标：列表中首条进行中的 AI 消息。 */
    val cancellableId: String?
        get() = messages.firstOrNull { !it.isUser && it.isProcessing && !it.pending }?.id
}
