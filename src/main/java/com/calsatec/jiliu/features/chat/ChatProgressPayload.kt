package com.calsatec.jiliu.features.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 对应 chat.progress 事件 data：键为 snake_case。
 *
 * @property knowledgeBaseId 知识库 id
 * @property messageId       消息 id
 */
@Serializable
data class ChatProgressPayload(
    @SerialName("knowledge_base_id") val knowledgeBaseId: String,
    @SerialName("message_id") val messageId: String,
    val attempt: Int = 0,
    val round: Int = 1,
    val step: String = "",
    val tool: String = "",
    val query: String = "",
    val text: String = "",
)
