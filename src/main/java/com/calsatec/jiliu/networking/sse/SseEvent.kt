package com.calsatec.jiliu.networking.sse

/**
 * 一个已解析完成的 SSE 事件。
 *
 * - [id]:事件 `id:` 字段;无法解析为整数时为 null。
 * - [event]:事件 `event:` 字段;未提供时为 "message"。
 * - [data]:把所有 data: 行用换行拼接后的载荷。
 */
data class SseEvent(
    val id: Long?,
    val event: String,
    val data: String,
)
