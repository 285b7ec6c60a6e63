/*
 * Serializable summary of a knowledge base; the UUID fields need a contextual serializer
 * registered with the format, and sourcePageId may be null.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeBaseBrief(
    @Contextual val id: UUID, val name: String, val color: String,
    @SerialName("source_page_id") @Contextual val sourcePageId: UUID?,
    @SerialName("wiki_status") val wikiStatus: String,
)
