/*
 * Decodes the data text of output SSE events into OutputProgressPayload or OutputTerminalPayload,
 * using the Json instance the caller passes in, so decoding follows whatever configuration that
 * instance carries.
 */
package com.calsatec.jiliu.features.outputs

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.serialization.json.Json

// SSE 事件 data → 类型化 payload 的解析(失败返回 null,不打断流)

private const val TAG = "OutputSse"

/**
 * Only the exception class name is logged, not its message or the data text, so frame content
 * stays out of the log.
 */
fun parseOutputProgress(json: Json, data: String): OutputProgressPayload? =
    runCatching { json.decodeFromString<OutputProgressPayload>(data) }
        .onFailure { JiLiuLog.d(TAG, "output.progress 的 data 解析不了,这一帧忽略:${it.javaClass.simpleName}") }
        .getOrNull()

fun parseOutputTerminal(json: Json, data: String): OutputTerminalPayload? =
    runCatching { json.decodeFromString<OutputTerminalPayload>(data) }
        .onFailure { JiLiuLog.d(TAG, "output 终态事件的 data 解析不了:${it.javaClass.simpleName}") }
        .getOrNull()
