/*
 * Holds one page of output list items plus a nullable next_cursor string, decoded from JSON by
 * kotlinx.serialization.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OutputPageOut(
    val items: List<OutputListItemOut>,
    @SerialName("next_cursor") val nextCursor: String?,
)
