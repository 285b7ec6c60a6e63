/*
 * Describes one link from one wiki page to another as JSON output, with snake_case keys for the
 * page IDs, relation type and creation time.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The UUID fields are contextual, so encoding needs a UUID serializer registered in the Json
 * module.
 */
@Serializable
data class WikiGraphEdgeOut(
    @Contextual val id: UUID,
    @SerialName("from_page_id") @Contextual val fromPageId: UUID,
    @SerialName("to_page_id") @Contextual val toPageId: UUID,
    @SerialName("relation_type") val relationType: String,
    val note: String?,
    @SerialName("created_at") val createdAt: String,
)
