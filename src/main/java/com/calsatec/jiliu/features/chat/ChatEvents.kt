package com.calsatec.jiliu.features.chat

/**
 * 聊天事件名。所有聊天事件都限定在前缀 `chat.` 内，便于统一识别。
 */
object ChatEvents {
    /** 阶段性进度。 */
    const val PROGRESS = "chat.progress"

    /** 助手文本（payload 见 [ChatDeltaPayload]）。 */
    const val DELTA = "chat.delta"

    /** 本次运行已完成。 */
    const val DONE = "chat.done"

    /** 本次运行以失败告终。 */
    const val FAILED = "chat.failed"

    /** 本次运行被取消。 */
    const val CANCELLED = "chat.cancelled"

    /**
     * Matches any name starting with `chat.`, including names not declared here; the check is
     * case-sensitive.
     */
    fun isChatEvent(eventName: String): Boolean = eventName.startsWith("chat.")
}
