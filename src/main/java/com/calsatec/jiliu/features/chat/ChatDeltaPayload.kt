package com.calsatec.jiliu.features.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * `chat.delta` 事件 `data` 字段。
 */
@Serializable
data class ChatDeltaPayload(
    @SerialName("knowledge_base_id") val knowledgeBaseId: String,
    @SerialName("message_id") val messageId: String,
    val attempt: Int = 0,
    val seq: Int,
    val text: String = "",
)
