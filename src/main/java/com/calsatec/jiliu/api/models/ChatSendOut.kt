/*
 * Maps a JSON reply's snake_case keys to two UUIDs and a task id for a sent chat message.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding the UUID fields needs a contextual UUID serializer registered in the Json module.
 */
@Serializable
data class ChatSendOut(
    @SerialName("user_message_id") val userMessageId: @Contextual UUID,
    @SerialName("message_id") val messageId: @Contextual UUID,
    @SerialName("task_id") val taskId: String,
)
