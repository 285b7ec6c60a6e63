/*
 * Names the output.* server-sent event types and tells progress events apart from the others.
 */
package com.calsatec.jiliu.features.outputs

/**
 * output.* SSE 事件名常量(output.progress / output.done / output.failed)。
 */
object OutputEvents {
    const val PROGRESS = "output.progress"
    const val DONE = "output.done"
    const val FAILED = "output.failed"

    /** 该事件是否为进度事件 */
    fun isProgress(eventName: String): Boolean = eventName == PROGRESS
}
