/*
 * Serializable entry pairing a page type, under the JSON key page_type, with a count and a list of
 * page items.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiOverviewGroupOut(
    @SerialName("page_type") val pageType: String,
    val count: Int,
    val recent: List<WikiPageListItemOut>,
)
