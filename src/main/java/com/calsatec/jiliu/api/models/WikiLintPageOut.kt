/*
 * Serializable summary of a wiki page by id, type and title.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoding the UUID needs a contextual serializer registered with the Json instance.
 */
@Serializable
data class WikiLintPageOut(
    @Contextual val id: UUID,
    @SerialName("page_type") val pageType: String,
    val title: String,
)
