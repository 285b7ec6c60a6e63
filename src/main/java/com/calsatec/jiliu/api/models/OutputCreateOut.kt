/*
 * Parses the create-output reply into an output UUID and a task id string; decoding the UUID needs
 * a contextual serializer registered in the Json module.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OutputCreateOut(
    @SerialName("output_id") @Contextual val outputId: UUID,
    @SerialName("task_id") val taskId: String,
)
