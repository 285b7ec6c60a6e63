/*
 * Holds the detail of one wiki query as sent over the API, with kotlinx.serialization mapping
 * camelCase properties to snake_case JSON keys.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The Json instance needs a contextual UUID serializer registered, or encoding fails at runtime;
 * timestamps stay raw strings.
 */
@Serializable
data class WikiQueryDetailOut(
    @Contextual val id: UUID,
    val question: String,
    val status: String,
    @SerialName("failure_code") val failureCode: String?,
    @Contextual @SerialName("archived_page_id") val archivedPageId: UUID?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    @SerialName("answer_md") val answerMd: String?,
    @SerialName("cited_pages") val citedPages: List<WikiQueryCitedPageOut>,
)
