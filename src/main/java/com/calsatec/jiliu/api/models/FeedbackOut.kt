/*
 * Describes a saved feedback record exchanged as JSON with snake_case keys.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedbackOut(
    @SerialName("feedback_id") @Contextual val feedbackId: UUID,
    @SerialName("created_at") val createdAt: String,
)
