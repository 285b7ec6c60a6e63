/*
 * Serializable page of wiki search results, holding only its list of items.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class WikiSearchPageOut(
    val items: List<WikiSearchItemOut>,
)
