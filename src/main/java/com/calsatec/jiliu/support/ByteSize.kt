/*
 * Formats byte counts as short sizes with at most one decimal, in 1000-based units as a
 * ByteSizeText or in 1024-based units as a spaced string, using the same integer rounding for
 * both.
 */
package com.calsatec.jiliu.support

private const val KB = 1_000L
private const val MB = 1_000_000L
private const val GB = 1_000_000_000L

private const val BINARY_KB = 1_024L
private const val BINARY_MB = 1_048_576L
private const val BINARY_GB = 1_073_741_824L

private const val UNIT_KB = "KB"
private const val UNIT_MB = "MB"
private const val UNIT_GB = "GB"

/** 十进制(1000)单位显示,最多一位小数。 */
fun formatBytes(bytes: Long): ByteSizeText {
    val value = bytes.coerceAtLeast(0)
    val (unit, unitName) = when {
        value >= GB -> GB to UNIT_GB
        value >= MB -> MB to UNIT_MB
        else -> KB to UNIT_KB
    }
    // Rounds to tenths in integer math, half up: 1550 bytes gives 10 plus (5500+500)/1000 = 16,
    // shown as 1.6. Values below 1000 stay in KB, so 40 bytes shows 0.
    val rounded = value / unit * 10 + (value % unit * 10 + unit / 2) / unit
    val whole = rounded / 10
    val frac = rounded % 10
    val text = if (frac == 0L) "$whole" else "$whole.$frac"
    return ByteSizeText(text, unitName)
}

/** 二进制(1024)单位显示，如 352.7 KB，最多一位小数。*/
fun formatBinaryBytes(bytes: Long): String {
    val value = bytes.coerceAtLeast(0)
    val (unit, unitName) = when {
        value >= BINARY_GB -> BINARY_GB to UNIT_GB
        value >= BINARY_MB -> BINARY_MB to UNIT_MB
        else -> BINARY_KB to UNIT_KB
    }
    val rounded = value / unit * 10 + (value % unit * 10 + unit / 2) / unit
    val whole = rounded / 10
    val frac = rounded % 10
    val number = if (frac == 0L) "$whole" else "$whole.$frac"
    return "$number $unitName"
}
