/*
 * Serializable model of a wiki fact, mapping snake_case JSON keys to properties; any field missing
 * from the input takes the default shown.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiFactOut(
    val text: String? = "",
    @SerialName("source_page_ids")
    val sourcePageIds: List<@Contextual UUID>? = null,
    @SerialName("recorded_at")
    val recordedAt: String? = null,
    val pending: Boolean? = false,
)
