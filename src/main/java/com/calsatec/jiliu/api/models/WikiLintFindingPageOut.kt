/*
 * One batch of lint findings, plus a nullable cursor string for fetching the next batch.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiLintFindingPageOut(
    val items: List<WikiLintFindingOut>,
    @SerialName("next_cursor") val nextCursor: String?,
)
