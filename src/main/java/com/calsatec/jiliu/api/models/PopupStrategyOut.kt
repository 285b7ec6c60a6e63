/*
 * Holds a mode string and a nullable hour count; having no default, remind_interval_hours must
 * still appear in the JSON.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PopupStrategyOut(
    val mode: String,
    @SerialName("remind_interval_hours")
    val remindIntervalHours: Int?,  // 频率限制时间（小时）
)
