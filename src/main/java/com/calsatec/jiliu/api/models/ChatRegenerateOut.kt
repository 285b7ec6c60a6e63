/*
 * Serializable chat regeneration response holding two UUID ids, which need a contextual UUID
 * serializer registered in the Json setup, plus a string task_id.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatRegenerateOut(
    @SerialName("message_id") @Contextual val messageId: UUID,
    @SerialName("task_id") val taskId: String,
    @SerialName("superseded_message_id") @Contextual val supersededMessageId: UUID,
)
