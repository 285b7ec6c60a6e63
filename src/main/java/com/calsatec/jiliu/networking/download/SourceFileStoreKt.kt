@file:JvmName("SourceFileStoreKt")

package com.calsatec.jiliu.networking.download

import java.net.URI
import java.security.MessageDigest

private const val TAG = "SourceFile"

private const val MAX_EXTENSION_LENGTH = 8

/**
 * Returns the local cache key for a URL — full SHA-256 hex of host + path,
 * falling back to the whole URL when that is blank or unparsable.
 */
fun cacheKey(url: String): String {
    // Query and fragment are ignored, so URLs that differ only there share one key. A URL that is
    // unparsable or has no host and no path is hashed whole.
    val canonical = runCatching {
        val u = URI(url)
        "${u.host.orEmpty()}${u.rawPath.orEmpty()}"
    }.getOrNull().orEmpty().ifBlank { url }
    // Always 64 lowercase hex chars, which is usable as a file name.
    return MessageDigest.getInstance("SHA-256")
        .digest(canonical.toByteArray())
        .joinToString("") { "%02x".format(it) }
}

/** Extension like ".mp3" derived from the URL path, or "" when ambiguous. */
fun extensionOf(url: String): String {
    val path = runCatching { URI(url).rawPath }.getOrNull().orEmpty()
    val name = path.substringAfterLast('/')
    if (!name.contains('.')) return ""
    val ext = name.substringAfterLast('.')
    // Example: "/a/Song.MP3" gives ".mp3", and "x.tar.gz" gives ".gz".
    return if (ext.isEmpty() || ext.length > MAX_EXTENSION_LENGTH ||
        !ext.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }
    ) "" else ".${ext.lowercase()}"
}

/**
 * Returns only the URL path for logging — never host, query, or scheme —
 * or "?" when there is no path.
 */
fun logPathOf(url: String): String =
    runCatching { URI(url).rawPath }.getOrNull()
        ?.takeIf { it.isNotBlank() }
        ?: "?"
