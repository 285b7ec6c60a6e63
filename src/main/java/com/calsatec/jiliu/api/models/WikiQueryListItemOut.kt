/*
 * Holds one wiki query entry for JSON, mapping camelCase properties to snake_case keys through
 * SerialName.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * UUID fields are Contextual, so the Json instance must register a UUID serializer; timestamps
 * stay plain strings.
 */
@Serializable
data class WikiQueryListItemOut(
    @Contextual val id: UUID,
    val question: String,
    val status: String,
    @SerialName("failure_code") val failureCode: String?,
    @Contextual @SerialName("archived_page_id") val archivedPageId: UUID?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
)
