/*
 * Serializable page of wiki revision items, paired with a nullable next_cursor string.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiRevisionPageOut(
    val items: List<WikiRevisionOut>,
    @SerialName("next_cursor") val nextCursor: String?,
)
