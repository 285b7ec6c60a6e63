package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Wiki 概览模式输出。 */
@Serializable
data class WikiOverviewOut(
    val groups: List<WikiOverviewGroupOut>,
    @SerialName("total_pages") val totalPages: Int,
    @SerialName("total_links") val totalLinks: Int,
    @SerialName("last_updated_at") val lastUpdatedAt: String?,
)
