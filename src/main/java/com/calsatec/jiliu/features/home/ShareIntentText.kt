package com.calsatec.jiliu.features.home

import android.content.Intent

private const val MIME_TEXT_PLAIN = "text/plain"

/**
 * The share intent's text, or null when there is nothing usable. Only
 * ACTION_SEND with a text/plain type qualifies. [text] is trimmed, and
 * blank text is treated as absent.
 */
fun extractSharedText(action: String?, type: String?, text: CharSequence?): String? {
    if (action != Intent.ACTION_SEND) return null
    // startsWith also accepts types with parameters, such as text/plain; charset=utf-8.
    if (type == null || !type.startsWith(MIME_TEXT_PLAIN)) return null
    // Null, empty and whitespace-only text all yield null.
    return text?.toString()?.trim().orEmpty().ifEmpty { null }
}
