/*
 * Serializable record of a page's id, type and title, with the type under JSON key page_type.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiQueryCitedPageOut(
    @Contextual val id: UUID,
    @SerialName("page_type") val pageType: String,
    val title: String,
)
