/*
 * Holds one cited page from JSON: a UUID page id, a plain string type and a title.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CitedPageOut(
    @SerialName("page_id") val pageId: @Contextual UUID,
    @SerialName("page_type") val pageType: String,
    val title: String,
)
