/*
 * Turns an output's failure code, plus whether its knowledge base was deleted, into the string
 * resource for the failure body; null or unrecognised codes fall back to the generic text.
 */
package com.calsatec.jiliu.features.outputs

import com.calsatec.jiliu.R
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 输出失败 failure_code → 失败文案资源:
 * - NO_MATERIALS + 库已删  → output_detail_failed_kb_deleted
 * - NO_MATERIALS           → output_detail_failed_no_materials
 * - 其余(含通用码 / 未知) → output_detail_failed_body_generic
 */
object OutputFailureLabels {
    const val NO_MATERIALS = "no_materials"

    /** 已知的通用失败码,不打未知码日志 */
    private val genericCodes = setOf("llm_failed", "internal")

    /** 无机器码 / 未知机器码均落到通用失败文案(绝不吞失败),并打 debug 日志。 */
    fun bodyRes(failureCode: String?, knowledgeBaseDeleted: Boolean): Int =
        when {
            // Checked before the plain no_materials branch, so a deleted knowledge base wins:
            // ("no_materials", true) gives the kb_deleted text.
            failureCode == NO_MATERIALS && knowledgeBaseDeleted -> {
                JiLiuLog.d("Outputs", "no_materials 且 knowledge_base_id 为空,按「库已删」文案显示")
                R.string.output_detail_failed_kb_deleted
            }

            failureCode == NO_MATERIALS -> R.string.output_detail_failed_no_materials
            // Known generic codes return the same resource as unknown ones but skip the debug log.
            failureCode in genericCodes -> R.string.output_detail_failed_body_generic
            else -> {
                // 未知 code 走通用文案,这里打 debug 方便排查哪个码没建映射
                JiLiuLog.d("Outputs", "未知的输出 failure_code=$failureCode,走通用失败文案")
                R.string.output_detail_failed_body_generic
            }
        }
}
