/*
 * Length is checked first so only 7- or 9-character hex forms reach parseColor, and its exceptions
 * become null.
 */
package com.calsatec.jiliu.support

import androidx.compose.ui.graphics.Color

/** 解析十六进制 `#RRGGBB` / `#AARRGGBB`;不合法返回 null。 */
fun parseHexColor(raw: String): Color? {
    val s = raw.trim()
    if (!s.startsWith("#") || (s.length != 7 && s.length != 9)) return null
    return try {
        Color(android.graphics.Color.parseColor(s))
    } catch (e: Throwable) {
        null
    }
}
