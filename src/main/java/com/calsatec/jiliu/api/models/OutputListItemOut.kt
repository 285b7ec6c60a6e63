/*
 * Holds one output-list entry as a JSON-serializable record, with @SerialName mapping the
 * snake_case JSON keys onto camelCase properties.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OutputListItemOut(
    val id: @Contextual UUID,
    @SerialName("output_type") val outputType: String,
    val title: String?,
    val status: String,
    @SerialName("failure_code") val failureCode: String?,
    val topic: String,
    @SerialName("duration_seconds") val durationSeconds: Int?,
    @SerialName("doc_type") val docType: String?,
    @SerialName("image_style") val imageStyle: String?,
    @SerialName("knowledge_base_id") val knowledgeBaseId: @Contextual UUID?,
    @SerialName("knowledge_base_name") val knowledgeBaseName: String?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
)
