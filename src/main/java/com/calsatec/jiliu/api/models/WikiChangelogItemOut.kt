package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wiki 变更日志单条条目。
 *
 * [happenedAt] 为后端给的时间字符串；[pageId] 走上下文序列化（[Contextual]）。
 * [triggeredBy] 可为 null。
 */
@Serializable
data class WikiChangelogItemOut(
    @SerialName("happened_at") val happenedAt: String,
    val op: String,
    @SerialName("page_id") @Contextual val pageId: UUID,
    @SerialName("page_type") val pageType: String,
    val title: String,
    @SerialName("triggered_by") val triggeredBy: String?,
)
