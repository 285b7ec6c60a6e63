/*
 * Models an ingest response, mapping snake_case JSON keys onto properties.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * UUIDs need a contextual serializer registered in Json; absent source_file_url decodes as null.
 */
@Serializable
data class SourceIngestOut (
    @Contextual @SerialName(value = "source_id") val sourceId: UUID,
    @Contextual @SerialName(value = "record_id") val recordId: UUID,
    @SerialName(value = "task_id") val taskId: String,
    @SerialName(value = "status") val status: String,
    @SerialName(value = "source_file_url") val sourceFileUrl: String? = null
) {

}
