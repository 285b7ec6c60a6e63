/*
 * Returns first unless it is null, else second; both null yield null.
 */
package com.calsatec.jiliu.features.records.detail

/** 简单的二路 `a ?: b` 合并操作符。 */
internal class PreferFirstNonNull : suspend (String?, String?) -> String? {
    override suspend fun invoke(first: String?, second: String?): String? = first ?: second
}
