/*
 * Serializable model pairing a message UUID, under JSON key message_id, with a status string.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatCancelOut(
    @SerialName("message_id") @Contextual val messageId: UUID,
    val status: String,
)
