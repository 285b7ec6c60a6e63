/*
 * Holds one output's detailed record as it travels as JSON, with each property bound to a
 * snake_case key through SerialName and timestamps kept as unparsed strings.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both UUID fields are Contextual, so the Json instance needs a UUID serializer in its serializers
 * module, or encoding and decoding throw. No property has a default, so every key, nullable ones
 * included, must be present unless the Json configuration permits missing nulls. cited_pages must
 * be an array, though it may be empty.
 */
@Serializable
data class OutputDetailOut(
    @Contextual val id: UUID,
    @SerialName("output_type") val outputType: String,
    @SerialName("title") val title: String?,
    @SerialName("status") val status: String,
    @SerialName("failure_code") val failureCode: String?,
    @SerialName("topic") val topic: String,
    @SerialName("duration_seconds") val durationSeconds: Int?,
    @SerialName("doc_type") val docType: String?,
    @SerialName("image_style") val imageStyle: String?,
    @Contextual @SerialName("knowledge_base_id") val knowledgeBaseId: UUID?,
    @SerialName("knowledge_base_name") val knowledgeBaseName: String?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    @SerialName("content_md") val contentMd: String?,
    @SerialName("cited_pages") val citedPages: List<CitedPageOut>,
    @SerialName("doc_length") val docLength: String?,
    @SerialName("image_ratio") val imageRatio: String?,
    @SerialName("image_url") val imageUrl: String?,
    @SerialName("language") val language: String?,
    @SerialName("extra_instructions") val extraInstructions: String?,
)
