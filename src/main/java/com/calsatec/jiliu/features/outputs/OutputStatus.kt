/*
 * Holds the three known output status strings and exact string checks against them, where
 * logIfUnknown only logs an unrecognised value and never changes it.
 */
package com.calsatec.jiliu.features.outputs

import com.calsatec.jiliu.support.log.JiLiuLog

object OutputStatus {
    const val PROCESSING = "processing"
    const val READY = "ready"
    const val FAILED = "failed"
    fun isProcessing(status: String): Boolean = status == PROCESSING

    fun isFailed(status: String): Boolean = status == FAILED

    // 非法值回退到"已完成",记一行诊断便于发现新状态/误传的枚举
    fun logIfUnknown(status: String) {
        // Comparison is exact and case-sensitive, so a value like "Ready" or " ready" counts as
        // unknown and gets logged.
        if (status != PROCESSING && status != READY && status != FAILED) {
            JiLiuLog.d("Outputs", "未知 status=$status,按已完成渲染")
        }
    }
}
