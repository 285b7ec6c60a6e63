/*
 * Serializable knowledge-base output whose multi-word properties map to snake_case JSON keys via
 * SerialName.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * Because id is Contextual, the serializers module in use must supply a UUID serializer, or
 * encoding and decoding fail at runtime.
 */
@Serializable
data class KnowledgeBaseOut(
    @Contextual val id: UUID,
    val name: String,
    val description: String?,
    val color: String,
    @SerialName("record_count") val recordCount: Int,
    @SerialName("record_limit") val recordLimit: Int?,
    @SerialName("created_at") val createdAt: String,
)
