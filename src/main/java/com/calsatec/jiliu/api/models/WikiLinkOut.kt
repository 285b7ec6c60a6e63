/*
 * Serializable directed link between two wiki page endpoints, with relation type, optional note
 * and creating source.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * UUID fields are contextual, so the Json instance must register a UUID serializer.
 */
@Serializable
data class WikiLinkOut(
    @Contextual val id: UUID,
    @SerialName("from_page") val fromPage: WikiLinkEndpointOut,
    @SerialName("to_page") val toPage: WikiLinkEndpointOut,
    @SerialName("relation_type") val relationType: String,
    val note: String?,
    @SerialName("created_by_source_id") @Contextual val createdBySourceId: UUID?,
    @SerialName("created_at") val createdAt: String,
)
