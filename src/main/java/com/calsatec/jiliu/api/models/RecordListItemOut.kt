/*
 * Describes one record as a list item, mapping snake_case JSON keys onto Kotlin properties, with
 * the UUID id serialized through the contextual serializer supplied by the Json instance's
 * serializers module.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable properties have no default values, so under default Json settings each key must be
 * present when decoding, even when its value is null.
 */
@Serializable
data class RecordListItemOut(
    @Contextual
    val id: UUID,
    val title: String?,
    val summary: String?,
    @SerialName("source_type")
    val sourceType: String,
    val status: String,
    @SerialName("failure_code")
    val failureCode: String?,
    @SerialName("knowledge_bases")
    val knowledgeBases: List<KnowledgeBaseBrief>,
    @SerialName("created_at")
    val createdAt: String,
    @SerialName("updated_at")
    val updatedAt: String,
    @SerialName("summary_status")
    val summaryStatus: String?,
)
