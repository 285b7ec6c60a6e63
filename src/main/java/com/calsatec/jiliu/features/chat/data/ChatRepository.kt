package com.calsatec.jiliu.features.chat.data

/**
 * KB-scoped chat seam: paged message history, sending, regenerating, cancelling
 * and single-message lookup, each mapped to a typed result.
 */
interface ChatRepository {
    /** 按 [cursor] 分页拉取消息,每页最多 [limit] 条。 */
    suspend fun fetchMessages(
        knowledgeBaseId: String,
        cursor: String?,
        limit: Int = CHAT_PAGE_SIZE,
    ): ChatMessagesResult

    /**
     * 发送一条文本消息。[idempotencyKey] 由调用方生成,用于幂等重试。
     */
    suspend fun sendMessage(knowledgeBaseId: String, content: String, idempotencyKey: String): ChatSendResult

    /**
     * 对一条消息重新生成。[idempotencyKey] 由调用方生成,用于幂等重试。
     */
    suspend fun regenerate(knowledgeBaseId: String, messageId: String, idempotencyKey: String): ChatRegenerateResult

    /**
     * 取消一次助手回复。
     */
    suspend fun cancel(knowledgeBaseId: String, messageId: String): ChatCancelResult

    /** 单条消息查询。 */
    suspend fun fetchMessage(knowledgeBaseId: String, messageId: String): ChatMessageResult
}
