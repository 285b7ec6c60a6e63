package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of wiki page list items.
 *
 * @param items The items field.
 * @param nextCursor Next cursor value.
 */
@Serializable
public data class WikiPagePageOut(
    val items: List<WikiPageListItemOut>,
    @SerialName("next_cursor")
    public val nextCursor: String?,
)
