/*
 * Holds a record summary's serialized form, where SerialName maps snake_case keys and the UUID id
 * needs a contextual serializer from the Json module.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so with default Json settings each key must appear when decoding, the
 * nullable ones possibly as null.
 */
@Serializable
data class RecordSummaryOut(
    @SerialName("record_id") @Contextual val recordId: UUID,
    @SerialName("template_key") val templateKey: String?,
    val status: String,
    @SerialName("failure_code") val failureCode: String?,
    @SerialName("content_md") val contentMd: String?,
    @SerialName("cited_pages") val citedPages: List<CitedPageOut>,
    val video: RecordSummaryVideoOut?,
    val media: RecordSummaryMediaOut?,
    val chapters: List<RecordSummaryChapterOut>?,
    @SerialName("illustration_skip_reason") val illustrationSkipReason: String?,
    @SerialName("generated_at") val generatedAt: String?,
    @SerialName("updated_at") val updatedAt: String,
)
