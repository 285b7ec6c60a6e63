/*
 * Serializable holder for one string, read from and written to the "task_id" key.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordSummaryCreateOut(
    @SerialName("task_id") val taskId: String
)
