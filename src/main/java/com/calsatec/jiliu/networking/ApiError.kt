package com.calsatec.jiliu.networking

import kotlinx.serialization.json.JsonObject

/**
 * 统一错误响应结构。
 * 响应体里的 code / message / detail 字段，加上 HTTP 状态码和 Retry-After 秒数。
 */

data class ApiError(
    val status: Int,
    val code: String,
    val message: String?,
    val retryAfterSeconds: Long? = null,
    val detail: JsonObject? = null
) {
    /**
     * True when the body had no string code; the UI shows fallback text.
     */
    val isUnknownCode: Boolean get() = code.isBlank()
}
