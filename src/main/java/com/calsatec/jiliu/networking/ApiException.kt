package com.calsatec.jiliu.networking

/**
 * 携带 [ApiError] 的异常，message 为一行摘要 "状态码 code"。
 */
class ApiException(
    val error: ApiError
) : RuntimeException("${error.status} ${error.code}")
