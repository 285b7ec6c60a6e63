package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
    * 当前额度用量。
     @param used 当前窗口已用
     @param limit 上限
     @param window 额度窗口（`QuotaWindow.sliding_24h` 或 `QuotaWindow.utc_day`）
     @param resetsAt 窗口重置时间
 */
@Serializable
data class QuotaUsageOut (
    val used: Int?,
    val limit: Int?,
    val window: @Contextual QuotaWindow,
    @SerialName(value = "resets_at")
    val resetsAt: String?
)
