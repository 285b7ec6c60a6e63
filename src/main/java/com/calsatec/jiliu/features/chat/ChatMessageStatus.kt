/*
 * Holds the four message status strings the renderer recognises, with exact-match checks for three
 * of them and a debug log for any status outside that set.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 聊天消息状态。未知的 `message.status` 在渲染处打 debug 日志，按已完成渲染。
 */
object ChatMessageStatus {
    const val PROCESSING = "processing"
    const val READY = "ready"
    const val FAILED = "failed"
    const val CANCELLED = "cancelled"

    /** 渲染层能识别的 `message.status`。 */
    private val KNOWN = setOf(PROCESSING, READY, FAILED, CANCELLED)

    fun isProcessing(status: String): Boolean = status == PROCESSING

    fun isFailed(status: String): Boolean = status == FAILED

    /** 是否已取消。 */
    fun isCancelled(status: String): Boolean = status == CANCELLED

    /** 记录 UI 无法识别的状态；此类消息按已完成渲染。 */
    fun logIfUnknown(status: String) {
        // Matching is exact and case-sensitive, so "Ready" or "READY" counts as unknown and is
        // logged.
        if (status !in KNOWN) {
            JiLiuLog.d("Chat", "未知的聊天消息 status=$status,按已完成渲染")
        }
    }
}
