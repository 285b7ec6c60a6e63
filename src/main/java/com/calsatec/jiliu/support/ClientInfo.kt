package com.calsatec.jiliu.support

import android.os.Build

/**
 * 客户端标识的纯构造。
 *
 * 格式:`android/<version> (os_version=<os>; device=<device>; build=<build>)`。
 *
 * `Build.VERSION` 读取只在 [current] 里集中,[build] 保持纯函数。
 */
object ClientInfo {

    /** 标头值长度上限，防超长输入。*/
    private const val MAX_LENGTH = 256

    /** 运行时读取系统版本与型号,组装为 [build] 的入参。 */
    fun current(appVersion: String, buildNumber: String): String = build(
        appVersion = appVersion,
        osVersion = Build.VERSION.RELEASE ?: "unknown",
        device = Build.MODEL ?: "unknown",
        buildNumber = buildNumber,
    )

    /**
     * 由各分量组装客户端标识,再裁剪到 [MAX_LENGTH] 字符上限。
     *
     * @param appVersion 应用版本名(如 `1.0.0`)
     * @param osVersion Android 系统版本(如 `15`)
     * @param device 设备型号(如 `Pixel 7`)
     * @param buildNumber 构建号(如 `42`)
     */
    fun build(appVersion: String, osVersion: String, device: String, buildNumber: String): String {
        // Each part is sanitized, so spaces, semicolons and parentheses only ever come from this
        // template.
        val value = "android/${sanitize(appVersion)} " +
            "(os_version=${sanitize(osVersion)}; device=${sanitize(device)}; " +
            "build=${sanitize(buildNumber)})"
        // Only values over 256 characters are cut, keeping the first 256.
        return if (value.length > MAX_LENGTH) value.take(MAX_LENGTH) else value
    }

    /** 清洗单段:空白 -> `unknown`;替换非安全 ASCII 为 `-`。 */
    private fun sanitize(raw: String): String {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return "unknown"
        // Every other character, including spaces and non-ASCII, becomes '-': "Pixel 7" gives
        // "Pixel-7".
        return trimmed.map { ch ->
            val safe = (ch in 'a'..'z') || (ch in 'A'..'Z') || (ch in '0'..'9') ||
                ch == '.' || ch == '_' || ch == '-'
            if (safe) ch else '-'
        }.joinToString(separator = "")
    }
}
