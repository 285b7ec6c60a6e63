/*
 * Wraps one page of query items with a nullable cursor, sent under the key next_cursor.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiQueryPageOut(
    val items: List<WikiQueryListItemOut>,
    @SerialName("next_cursor") val nextCursor: String?,
)
