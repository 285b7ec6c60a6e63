/*
 * Serializable payload identifying a knowledge base and message under snake_case keys; a missing
 * failure_code decodes to null.
 */
package com.calsatec.jiliu.features.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatTerminalPayload(
    @SerialName("knowledge_base_id") val knowledgeBaseId: String,
    @SerialName("message_id") val messageId: String,
    @SerialName("failure_code") val failureCode: String? = null,
)
