/*
 * Describes one wiki search result for kotlinx.serialization, mapping snake_case JSON keys to
 * properties; the UUID and BigDecimal fields are @Contextual, so decoding needs serializers for
 * them registered with the Json instance.
 */
package com.calsatec.jiliu.api.models

import java.math.BigDecimal
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * brief, locked and bodyStale may be missing from the input and then take their defaults; an
 * explicit JSON null still decodes to null because their types are nullable.
 */
@Serializable
data class WikiSearchItemOut(
    @Contextual val id: UUID,
    @SerialName("page_type") val pageType: String,
    val title: String,
    val slug: String,
    @SerialName("record_id") @Contextual val recordId: UUID?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    @Contextual val score: BigDecimal,
    val brief: String? = "",
    val locked: Boolean? = false,
    @SerialName("body_stale") val bodyStale: Boolean? = false,
)
