/*
 * Describes one wiki page entry in a list response, mapping snake_case JSON keys to properties;
 * decoding needs a contextual UUID serializer in the Json module.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing brief, locked or body_stale keys fall back to empty or false, but an explicit JSON null
 * still decodes as null.
 */
@Serializable
data class WikiPageListItemOut(
    @Contextual val id: UUID,
    @SerialName("page_type") val pageType: String,
    val title: String,
    val slug: String,
    @SerialName("record_id") @Contextual val recordId: UUID?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val brief: String? = "",
    val locked: Boolean? = false,
    @SerialName("body_stale") val bodyStale: Boolean? = false,
)
