/*
 * Serializable page of wiki links with a nullable cursor, sent as next_cursor.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiLinkPageOut(
    val items: List<WikiLinkOut>,
    @SerialName("next_cursor") val nextCursor: String?,
)
