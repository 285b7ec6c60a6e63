package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 同步变更分页响应。 */
@Serializable
data class SyncChangesPageOut(
    val items: List<SyncChangeItemOut>,
    @SerialName("next_cursor") val nextCursor: String,
    @SerialName("has_more") val hasMore: Boolean,
    @SerialName("full_resync_required") val fullResyncRequired: Boolean
)
