/*
 * Looks up a failure code in a fixed two-entry table of string resource ids, and labelRes is the
 * only way in.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.R
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * `failure_code` → 提示文案的字符串资源。
 *
 * 未知码：打 debug 日志，回落到 `chat_failure_unknown`——调用方无需处理 null。
 */
object ChatFailureLabels {
    private val labels: Map<String, Int> = mapOf(
        "llm_failed" to R.string.chat_failure_llm_failed,
        "internal" to R.string.chat_failure_internal,
    )

    /** [failureCode] 对应的字符串资源 id。 */
    fun labelRes(failureCode: String?): Int {
        // A null failureCode just misses the map, so it gets the same logged fallback as an
        // unrecognised code.
        val res = labels[failureCode]
        if (res == null) {
            JiLiuLog.d("Chat", "未知的聊天 failure_code=$failureCode,走兜底文案")
        }
        return res ?: R.string.chat_failure_unknown
    }
}
