/*
 * Decodes record.summary SSE frame data with a Json instance the caller supplies, turning any
 * decode failure into null.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.serialization.json.Json

private const val TAG = "RecordSummarySse"

/**
 * 把 record.summary SSE 帧的 data 解析成 [RecordSummaryEventPayload]。
 *
 * 容错：解析不了一律返回 null，不抛出；
 * debug 日志只带异常类型，不带帧原文。
 */
fun parseRecordSummaryEvent(json: Json, data: String): RecordSummaryEventPayload? =
    runCatching {
        // record_id has no default, so a frame without it fails and yields null; failure_code may
        // be absent.
        json.decodeFromString(RecordSummaryEventPayload.serializer(), data)
    }.onFailure { error ->
        JiLiuLog.d(
            TAG,
            "record.summary 事件的 data 解析不了,这一帧忽略(等 15 秒轮询兜底):${error::class.java.simpleName}",
        )
    }.getOrNull()
