package com.calsatec.jiliu.features.records

import java.util.Locale

private const val MAX_EXTENSION_LENGTH = 6

private const val BADGE_MAX_CHARS = 4

private const val FALLBACK_BADGE = "FILE"

private val DOCUMENT_TYPES =
    setOf(
        "application/pdf",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
    )

/**
 * Derives a compact file-type badge: the filename extension (no leading dot, at most six
 * characters) cut to four characters and uppercased, else the MIME subtype without an "x-"
 * prefix (audio/mpeg → MPEG), else [FALLBACK_BADGE].
 */
internal fun uploadBadgeText(
    filename: String?,
    contentType: String?,
): String {
    // A name with no dot yields an empty string, so a dotless name falls through to the MIME
    // subtype; "a.tar.gz" gives "gz".
    val extension = filename
        ?.substringAfterLast('.', "")
        ?.takeIf { it.isNotBlank() && it.length <= MAX_EXTENSION_LENGTH && ' ' !in it }
    val subtype = contentType
        ?.substringBefore(';')
        ?.trim()
        ?.substringAfter('/', "")
        ?.removePrefix("x-")
        ?.takeIf { it.isNotBlank() }
    val badge = extension ?: subtype ?: return FALLBACK_BADGE
    // Whitespace other than spaces can pass the earlier checks, so the first four characters may
    // still be blank.
    return badge.take(BADGE_MAX_CHARS).uppercase(Locale.ROOT).ifBlank { FALLBACK_BADGE }
}

/** Broad category derived from the MIME type. */
internal fun uploadBadgeKind(contentType: String?): UploadBadgeKind {
    // Parameters are dropped and case folded, so "Text/Plain; charset=utf-8" matches as
    // "text/plain".
    val type = contentType?.substringBefore(';')?.trim()?.lowercase(Locale.ROOT).orEmpty()
    return when {
        type.startsWith("audio/") -> UploadBadgeKind.Audio
        type.startsWith("video/") -> UploadBadgeKind.Video
        type.startsWith("image/") -> UploadBadgeKind.Image
        type.startsWith("text/") || type in DOCUMENT_TYPES -> UploadBadgeKind.Document
        else -> UploadBadgeKind.Other
    }
}
