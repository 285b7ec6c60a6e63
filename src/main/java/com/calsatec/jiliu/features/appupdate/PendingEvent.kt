package com.calsatec.jiliu.features.appupdate

import kotlinx.serialization.Serializable

/** 一条待上报的更新事件。 */
@Serializable
data class PendingEvent(
    val eventId: String,
    val event: String,
    val fromVersionCode: Int,
    val toVersionCode: Int,
    val eventTime: Long,
    val errorCode: String? = null,
    val errorMsg: String? = null,
    val durationMs: Long? = null,
    val extra: Map<String, String>? = null,
)
