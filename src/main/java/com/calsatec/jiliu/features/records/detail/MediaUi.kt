package com.calsatec.jiliu.features.records.detail

/**
 * UI-facing media model for the recording detail player.
 */
data class MediaUi(
    val mediaType: String,
    val mediaUrl: String,
    val mediaContentType: String,
    val durationSeconds: Double,
    val coverUrl: String?,
) {
    /** Whether the media is video; unless the type is explicitly audio, a `video/` content type also counts. */
    val isVideo: Boolean
        get() = mediaType.equals(MEDIA_TYPE_VIDEO, ignoreCase = true) ||
            (!mediaType.equals(MEDIA_TYPE_AUDIO, ignoreCase = true) &&
                mediaContentType.startsWith("video/", ignoreCase = true))

    /** Media source URL path ignoring query params (used to detect a fresh/changed source). */
    val urlPath: String get() = mediaUrl.substringBefore('?')

    /**
     * Types compare ignoring case, so "Audio" with a "video/mp4" content type is not video, while
     * any other type with "video/mp4" is.
     */
    private companion object {
        const val MEDIA_TYPE_VIDEO = "video"
        const val MEDIA_TYPE_AUDIO = "audio"
    }
}
