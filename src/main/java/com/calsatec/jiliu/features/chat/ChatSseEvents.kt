/*
 * Decodes chat stream frame data into typed payloads with the caller's Json, one function per
 * event kind; runCatching turns any decoding exception into a debug log and a null result instead
 * of a throw.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.serialization.json.Json

/** 解析 chat.delta 负载；解析失败返回 null，由调用方忽略该帧。 */
fun parseChatDelta(json: Json, data: String): ChatDeltaPayload? =
    runCatching { json.decodeFromString(ChatDeltaPayload.serializer(), data) }
        .onFailure {
            // Logs only the exception class, not the frame text.
            JiLiuLog.d(TAG, "chat.delta 的 data 解析不了,这一帧忽略:${it.javaClass.simpleName}")
        }
        .getOrNull()

/** 解析 chat.progress 负载；解析失败返回 null，由调用方忽略该帧。 */
fun parseChatProgress(json: Json, data: String): ChatProgressPayload? =
    runCatching { json.decodeFromString(ChatProgressPayload.serializer(), data) }
        .onFailure {
            // Decoding fails if knowledge_base_id or message_id is missing, as only those fields
            // lack defaults.
            JiLiuLog.d(TAG, "chat.progress 的 data 解析不了,这一帧忽略:${it.javaClass.simpleName}")
        }
        .getOrNull()

/** 解析 chat 终态事件负载；解析失败返回 null，由调用方忽略该帧。 */
fun parseChatTerminal(json: Json, data: String): ChatTerminalPayload? =
    runCatching { json.decodeFromString(ChatTerminalPayload.serializer(), data) }
        .onFailure {
            JiLiuLog.d(TAG, "chat 终态事件的 data 解析不了,这一帧忽略:${it.javaClass.simpleName}")
        }
        .getOrNull()

private const val TAG = "Chat"
