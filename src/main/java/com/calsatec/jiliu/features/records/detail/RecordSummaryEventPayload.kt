package com.calsatec.jiliu.features.records.detail

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** record.summary 事件的 data：记录 id 与可选的失败码 */
@Serializable
data class RecordSummaryEventPayload(
    @SerialName("record_id") val recordId: String,
    @SerialName("failure_code") val failureCode: String? = null,
)
