package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wiki 变更日志翻页响应。
 *
 * [nextCursor] 为 null 时表示无下页。
 */
@Serializable
data class WikiChangelogPageOut(
    val items: List<WikiChangelogItemOut>,
    @SerialName("next_cursor") val nextCursor: String?,
)
