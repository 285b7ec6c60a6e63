/*
 * Classifies upload MIME types by their base type, ignoring parameters and case. One check tests
 * against an allow list, and the other tests for audio or video prefixes.
 */
package com.calsatec.jiliu.features.records.ingest

/**
 * This allow list is matched exactly against the lowercased base type, so entries must stay
 * lowercase and parameter-free.
 */
internal val UPLOAD_MIME_TYPES = arrayOf(
    "text/plain",
    "text/markdown",
    "application/pdf",
    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
    "image/jpeg",
    "image/png",
    "image/webp",
    "audio/mpeg",
    "audio/mp4",
    "audio/x-m4a",
    "audio/wav",
    "audio/x-wav",
    "video/mp4",
    "video/quicktime",
)

/** 通用二进制类型,上传时不拦截。 */
internal const val GENERIC_BINARY_TYPE = "application/octet-stream"

/** 音频/视频的 MIME 前缀,见 [isMediaContentType]。 */
internal val MEDIA_TYPE_PREFIXES = listOf("audio/", "video/")

/**
 * Blocks only non-empty, non-generic types missing from the list. For example, "Text/Plain;
 * charset=utf-8" reduces to text/plain and passes.
 */
fun isUploadTypeBlocked(contentType: String): Boolean {
    val base = contentType.substringBefore(';').trim().lowercase()
    if (base.isEmpty() || base == GENERIC_BINARY_TYPE) return false
    return UPLOAD_MIME_TYPES.none { it == base }
}

internal fun isMediaContentType(contentType: String): Boolean {
    val base = contentType.substringBefore(';').trim().lowercase()
    return MEDIA_TYPE_PREFIXES.any { base.startsWith(it) }
}
