/*
 * Names the two record.summary SSE events that end a summary; isTerminal matches them exactly and
 * case-sensitively.
 */
package com.calsatec.jiliu.features.records.detail

/** record.summary 终态事件名 */
object RecordSummaryEvents {
    const val DONE = "record.summary.done"
    const val FAILED = "record.summary.failed"

    fun isTerminal(eventName: String): Boolean =
        eventName == DONE || eventName == FAILED
}
