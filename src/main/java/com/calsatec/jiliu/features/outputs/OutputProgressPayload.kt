package com.calsatec.jiliu.features.outputs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * `output.progress` 事件的 JSON data。
 * 只有 [outputId] 必填(JSON 字段名 `output_id`),其余字段缺省时取默认值。
 */
@Serializable
data class OutputProgressPayload(
    @SerialName("output_id") val outputId: String,
    val attempt: Int = 0,
    val round: Int = 1,
    val step: String = "",
    val tool: String = "",
    val query: String = "",
    val text: String = "",
)
