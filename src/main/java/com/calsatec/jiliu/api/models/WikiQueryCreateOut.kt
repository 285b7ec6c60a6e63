/*
 * Serializable pair of query and task ids under JSON keys query_id and task_id; the UUID needs a
 * contextual serializer.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiQueryCreateOut(
    @SerialName("query_id") @Contextual
    val queryId: UUID,
    @SerialName("task_id")
    val taskId: String,
)
