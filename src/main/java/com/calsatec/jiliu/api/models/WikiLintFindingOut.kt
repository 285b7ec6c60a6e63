/*
 * Serializable API shape of one lint finding, naming its pages both by id and as nested objects;
 * timestamps stay plain strings.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiLintFindingOut(
    @Contextual val id: UUID,
    val kind: String,
    val status: String,
    val detail: String,
    @SerialName("page_ids") val pageIds: List<@Contextual UUID>,
    val pages: List<WikiLintPageOut>,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
)
