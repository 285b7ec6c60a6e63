package com.calsatec.jiliu.features.chat

/**
 * 聊天时间线中一条消息的渲染视图。
 *
 * @property id 消息 id。
 * @property role 消息角色；`user` 为用户消息。
 * @property content 持久化文本，可为 null。
 * @property status 消息状态，见 [ChatMessageStatus]。
 * @property failureCode 失败码，可为 null。
 * @property createdAt 创建时间。
 * @property streamingText 流式文本；processing/cancelled 时非空则优先展示。
 * @property progress 进度步骤。
 * @property runAttempt 当前运行的 attempt，可为 null。
 * @property pending 是否为尚待确认的消息。
 */
data class ChatMessageUi(
    val id: String,
    val role: String,
    val content: String?,
    val status: String,
    val failureCode: String?,
    val createdAt: String,
    val streamingText: String? = null,
    val progress: List<ChatProgressStep> = emptyList(),
    val runAttempt: Int? = null,
    val pending: Boolean = false,
) {
    /** 是否是 user 气泡。 */
    val isUser: Boolean get() = role == "user"

    /** `processing` 状态判断。 */
    val isProcessing: Boolean get() = ChatMessageStatus.isProcessing(status)

    /** `failed` 状态判断。 */
    val isFailed: Boolean get() = ChatMessageStatus.isFailed(status)

    /** `cancelled` 状态判断。 */
    val isCancelled: Boolean get() = ChatMessageStatus.isCancelled(status)

    /**
     * 渲染层展示的文本: processing/cancelled 时为
     * 非空 `streamingText`,否则为持久化 `content`。
     */
    val displayText: String
        get() = if (!isProcessing && !isCancelled) {
            // Ready, failed and unknown statuses show only the stored content, even if
            // streamingText still holds text.
            content.orEmpty()
        } else {
            // An empty streamingText counts as absent. For example, a processing message with
            // streamingText "" and content null yields "", so showProgress or isThinking then
            // depends on progress.
            streamingText?.takeIf { it.isNotEmpty() } ?: content.orEmpty()
        }

    /** 是否需要展示独立的进度步骤。 */
    val showProgress: Boolean get() = isProcessing && displayText.isEmpty() && progress.isNotEmpty()

    /** 纯思考占位态：尚无步骤或文本。 */
    val isThinking: Boolean get() = isProcessing && displayText.isEmpty() && progress.isEmpty()

    /** 非用户、非处理中、非失败且文本非空白时可复制。 */
    val canCopy: Boolean get() = !isUser && !isProcessing && !isFailed && displayText.isNotBlank()
}
