package com.calsatec.jiliu.features.outputs

import com.calsatec.jiliu.support.log.JiLiuLog

private const val TAG = "Outputs"

/**
 * 把 meta 领域码查表译成可读标签;空键返回 null,
 * 查不到就降级显示原码并打 debug 日志。
 */
fun optionLabel(key: String?, labels: Map<String, String>): String? =
    when {
        // Whitespace-only keys also give null and are never looked up.
        key.isNullOrBlank() -> null
        else -> {
            val label = labels[key]
            if (label == null) {
                // 不静默降级:表里没有的码打 debug 日志方便排查
                JiLiuLog.d(TAG, "选项 key=$key 在 meta 表里没找到,按原文显示")
                // The fallback returns the raw key, so the result is null only for null or blank
                // input.
                key
            } else {
                label
            }
        }
    }

/** 事件名是否属于 output.* 事件族。 */
fun isOutputEvent(eventName: String): Boolean = eventName.startsWith("output.")
