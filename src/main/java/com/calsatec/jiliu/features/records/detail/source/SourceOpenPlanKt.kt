/*
 * Decides whether a record's source is audio or video, and which SourceOpenPlan fits it. A
 * non-blank source URL always wins. Otherwise the file URL is matched on its normalized MIME type
 * first and its path extension second. Both checks share MIME normalization. Extension parsing
 * drops the query and fragment before it reads the last path segment.
 */
@file:JvmName("SourceOpenPlanKt")

package com.calsatec.jiliu.features.records.detail.source

private const val TXT_EXTENSION = "txt"

private const val MIME_TEXT = "text/plain"

private const val MIME_MARKDOWN = "text/markdown"

private const val IMAGE_PREFIX = "image/"

private const val AUDIO_PREFIX = "audio/"

private const val VIDEO_PREFIX = "video/"

private const val SOURCE_TYPE_AUDIO = "audio"

private const val SOURCE_TYPE_VIDEO = "video"

private val MARKDOWN_EXTENSIONS = setOf("md", "markdown")

fun isMediaSourceRecord(
    sourceType: String?,
    mimeType: String?,
): Boolean {
    // The source type is trimmed and lowercased, so " Video " counts; a null type falls through to
    // the MIME check.
    val normalizedSourceType = sourceType?.trim()?.lowercase()
    if (normalizedSourceType == SOURCE_TYPE_AUDIO || normalizedSourceType == SOURCE_TYPE_VIDEO) {
        return true
    }
    // A null MIME becomes empty, which matches neither prefix, so the result is false.
    val normalizedMimeType = normalizeMime(mimeType)
    return normalizedMimeType.startsWith(AUDIO_PREFIX) ||
        normalizedMimeType.startsWith(VIDEO_PREFIX)
}

fun sourceOpenPlan(
    sourceUrl: String?,
    sourceFileUrl: String?,
    mimeType: String?,
): SourceOpenPlan? {
    if (!sourceUrl.isNullOrBlank()) return SourceOpenPlan.Browser(sourceUrl)

    // With no usable file URL there is nothing to open, so the caller gets null.
    val fileUrl = sourceFileUrl?.takeIf { it.isNotBlank() } ?: return null
    val normalizedMime = normalizeMime(mimeType)
    val extension = pathExtensionOf(fileUrl)
    // Order matters: an image MIME beats the extension, and markdown is checked before plain text,
    // so "text/plain" with "a.md" yields a markdown TextReader. Anything else goes to a system app
    // with the raw MIME type, or null if it is blank.
    return when {
        normalizedMime.startsWith(IMAGE_PREFIX) -> SourceOpenPlan.ImageViewer(fileUrl)
        normalizedMime == MIME_MARKDOWN || extension in MARKDOWN_EXTENSIONS ->
            SourceOpenPlan.TextReader(fileUrl, markdown = true)
        normalizedMime == MIME_TEXT || extension == TXT_EXTENSION ->
            SourceOpenPlan.TextReader(fileUrl, markdown = false)
        else -> SourceOpenPlan.SystemApp(fileUrl, mimeType?.takeIf { it.isNotBlank() })
    }
}

// Drops MIME parameters (e.g. "; charset=...") and lowercases the type.
fun normalizeMime(mimeType: String?): String =
    (mimeType ?: "").substringBefore(';').trim().lowercase()

// Extension of the last path segment, ignoring query and fragment; empty if there is none.
private fun pathExtensionOf(url: String): String {
    val lastSegment = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
    // A segment like "README" has no dot and yields empty; "a.tar.GZ" yields "gz".
    if ('.' !in lastSegment) return ""
    return lastSegment.substringAfterLast('.').lowercase()
}
