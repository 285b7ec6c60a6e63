/*
 * Builds legal page URLs from an API base URL. Production and test bases are used unchanged, and
 * any other parseable base keeps its host but switches to the local web port. The path is then
 * appended after exactly one slash.
 */
@file:JvmName("LegalUrlsKt")

package com.calsatec.jiliu.networking

import com.calsatec.jiliu.support.log.JiLiuLog
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** 本地协议页所在端口:连的不是正式/测试服时,协议页改走同机此端口。 */
internal const val LOCAL_WEB_PORT = 5173

private const val TAG = "LegalUrls"

internal fun legalBaseUrl(apiBaseUrl: String): String {
    // Trimming both sides lets "x/" match "x".
    val trimmed = apiBaseUrl.trimEnd('/')
    // 正式/测试服直接用原地址;其它情况换成同机的协议页端口
    if (trimmed == DEV_ENV_PROD_URL.trimEnd('/') || trimmed == DEV_ENV_TEST_URL.trimEnd('/')) return trimmed
    // An unparseable base is returned trimmed, without the port change.
    val parsed = trimmed.toHttpUrlOrNull() ?: return trimmed
    JiLiuLog.d(TAG, "当前连的不是正式/测试服,协议页改走同机 $LOCAL_WEB_PORT 端口")
    return parsed.newBuilder().port(LOCAL_WEB_PORT).build().toString().trimEnd('/')
}

/**
 * 组装法律页完整 URL。尾斜杠归一。
 * 跟随当前生效的 apiBaseUrl:不是正式/测试服时自动换成同机协议页端口再拼。
 */
fun legalUrl(apiBaseUrl: String, path: String): String =
    "${legalBaseUrl(apiBaseUrl)}/${path.trimStart('/')}"
