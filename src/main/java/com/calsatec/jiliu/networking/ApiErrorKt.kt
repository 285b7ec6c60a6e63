/*
 * Turns an HTTP status, raw response body and Retry-After header into an ApiError, logging whether
 * a code was found, and adds read-only helpers on that error. The body is parsed leniently, and a
 * missing or unparseable body still yields an error with an empty code.
 */
@file:JvmName("ApiErrorKt")

package com.calsatec.jiliu.networking

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private const val LOG_TAG = "ApiError"

private val LenientErrorJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
}

/**
 * A null receiver gives false, and status 429 alone counts even when the code is empty.
 */
val ApiError?.isRateLimited: Boolean
    get() = this?.code == ErrorCodes.RATE_LIMITED || this?.status == HTTP_TOO_MANY_REQUESTS

val ApiError.rateLimitScope: String?
    get() = (detail?.get("scope") as? JsonPrimitive)
        ?.takeIf { it.isString }
        ?.content

/**
 * Works for numeric or string values, since content is parsed: 3 or "3" give 3, while "3.5" gives
 * null.
 */
fun ApiError.detailInt(key: String): Int? =
    (detail?.get(key) as? JsonPrimitive)
        ?.content
        ?.toIntOrNull()

private const val HTTP_TOO_MANY_REQUESTS = 429

/**
 * 把接口返回的状态码 + 响应体解析成 [ApiError]。
 * 响应体里解析不出 code 时 code 为空串，界面走兜底文案。
 */
fun parseApiError(
    status: Int,
    rawBody: String?,
    retryAfterHeader: String? = null,
    json: Json = LenientErrorJson
): ApiError {
    // A null body becomes "", which fails to parse; a JSON array parses but the cast yields null.
    val obj = runCatching { json.parseToJsonElement(rawBody.orEmpty()) as? JsonObject }.getOrNull()
    val code = obj?.get("code")?.asStringOrNull().orEmpty()
    val message = obj?.get("message")?.asStringOrNull()
    // Only whole seconds are read, so a date-form header gives null.
    val retryAfter = retryAfterHeader?.trim()?.toLongOrNull()
    val detail = obj?.get("detail") as? JsonObject
    return ApiError(status, code, message, retryAfter, detail).also {
        if (it.isUnknownCode) {
            JiLiuLog.w(LOG_TAG, "接口出错 HTTP $status,响应里没解析出 code,界面走兜底文案")
        } else {
            JiLiuLog.i(LOG_TAG, "接口出错 HTTP $status,code=${it.code}")
        }
    }
}

/**
 * 取 JsonElement 的字符串内容，用于 code / message 取值。
 * 只有字符串类型的 JsonPrimitive 才返回内容，数字、布尔等其它类型返回 null。
 */
private fun JsonElement.asStringOrNull(): String? =
    (this as? JsonPrimitive)?.takeIf { it.isString }?.content
