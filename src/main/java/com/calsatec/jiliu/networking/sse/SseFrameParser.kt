/*
 * Turns SSE text, fed one line at a time in stream order, into SseEvent values. accept parses each
 * field line into four mutable fields, and a blank line hands them to dispatch, which builds the
 * event and calls reset so the next frame starts empty.
 */
package com.calsatec.jiliu.networking.sse

/**
 * SSE(server-sent-events)行协议的纯状态机解析器。
 *
 * 不依赖 Android、可直接用单测构造字符串逐行喂入。
 *
 * 处理一帧事件:
 * - `data:` 字段累积(多行用 '\n' 连接);`id:` 字段记录;
 *   `event:` 字段用作事件类型;其它字段(含 `retry:`)读出后直接忽略。
 *   `event:` **本身不触发派发**;
 * - **以空行作事件终止符**,见 [dispatch];
 * - 注释行(以 ':' 开头,如 `: ping`)直接忽略。
 *
 * 用法:从流里**逐行**喂入;[accept] 在一帧完整时返回 1 个 [SseEvent],否则 null。
 */
class SseFrameParser {

    private var eventType: String? = null
    private var lastId: Long? = null
    private val dataBuffer = StringBuilder()
    /**
     * Records whether any data line arrived, apart from the buffer's length, so a bare "data:"
     * followed by a blank line still yields an event whose data is empty.
     */
    private var hasData = false

    /**
     * 喂入一行(可带行尾 \r,统一去掉)。
     * @return 一帧完整且有数据时返回对应 [SseEvent];其余情况返回 null。
     */
    fun accept(rawLine: String): SseEvent? {
        val line = rawLine.removeSuffix("\r")
        return when {
            line.startsWith(":") -> null                 // 注释/心跳(如 `: ping`),忽略且不破坏已累积帧
            line.isEmpty() -> dispatch()                 // 空行 = 事件终止符
            else -> {
                val colon = line.indexOf(':')
                // A line without a colon is a field name with an empty value, so "data" alone
                // appends an empty data line.
                val field = if (colon < 0) line else line.substring(0, colon)
                var value = if (colon < 0) "" else line.substring(colon + 1)
                if (value.startsWith(" ")) value = value.substring(1) // 只剥冒号后 1 个空格
                when (field) {
                    FIELD_EVENT -> eventType = value
                    // A non-numeric id replaces any earlier id in the same frame with null.
                    FIELD_ID -> lastId = value.toLongOrNull()
                    FIELD_DATA -> {
                        // Newlines go only between data lines: "data: a" then "data: b" gives a
                        // and b joined by one newline, with no trailing newline.
                        if (hasData) dataBuffer.append('\n')
                        hasData = true
                        dataBuffer.append(value)
                    }
                    else -> Unit // retry:/未知字段忽略
                }
                null
            }
        }
    }

    // 一个事件终止:组帧返回,并**清空状态**以接收下一帧(含其 id/event,避免串到后续)。
    private fun dispatch(): SseEvent? {
        if (!hasData) {
            reset() // 空帧/纯注释帧(事件间多个空行)无 data:,不产出事件
            return null
        }
        val parsed = SseEvent(
            id = lastId,
            event = eventType ?: DEFAULT_EVENT,
            data = dataBuffer.toString(),
        )
        reset()
        return parsed
    }

    private fun reset() {
        dataBuffer.setLength(0)
        hasData = false
        eventType = null
        lastId = null
    }

    private companion object {
        const val FIELD_DATA = "data"
        const val FIELD_ID = "id"
        const val FIELD_EVENT = "event"
        const val DEFAULT_EVENT = "message"
    }
}
