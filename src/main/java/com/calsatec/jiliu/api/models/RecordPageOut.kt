/*
 * Serializable page of record list items, paired with a nullable cursor taken from the next_cursor
 * JSON field.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordPageOut(
    val items: List<RecordListItemOut>,
    @SerialName("next_cursor")
    val nextCursor: String?,
)
