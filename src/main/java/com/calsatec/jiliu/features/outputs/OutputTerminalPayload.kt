package com.calsatec.jiliu.features.outputs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 作品终态载荷：`output_id` / `failure_code`。
 *
 * 仅携带 id 与失败码；`failure_code` 缺省为 null。
 */
@Serializable
data class OutputTerminalPayload(
    @SerialName("output_id") val outputId: String,
    @SerialName("failure_code") val failureCode: String? = null,
)
