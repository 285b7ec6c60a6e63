/*
 * Chooses which of three parsing skeletons to show for a record. The mime type is checked first,
 * source_type only when the mime is blank, and anything unmatched falls back to Web. Both inputs
 * are trimmed and lowercased before matching, so the three sets must hold lowercase entries; for
 * example " Plaud" with no mime becomes "plaud" and yields Audio.
 */
@file:JvmName("RecordParsingKindKt")

package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.support.log.JiLiuLog

private const val TAG = "RecordDetail"

private val VIDEO_SOURCE_TYPES = setOf("youtube", "bilibili", "douyin", "tiktok")

private val AUDIO_SOURCE_TYPES = setOf("voice_memo", "google_recorder", "plaud")

private val WEB_SOURCE_TYPES = setOf(
    "x",
    "xiaohongshu",
    "wechat",
    "line",
    "note",
    "newspicks",
    "notion",
    "evernote",
    "toutiao",
    "web",
    "file",
    "image",
    "text",
)

/**
 * 按 mime 优先、source_type 兜底决定三态骨架归宿。非空但非音视频的 mime 归图文（Web）。
 * 未识别的 source_type 也归图文，并记 debug 日志，只带原始类型字符串。
 */
fun recordParsingKind(mimeType: String?, sourceType: String?): RecordParsingKind {
    val mime = mimeType?.trim()?.lowercase().orEmpty()
    when {
        mime.startsWith("video/") -> return RecordParsingKind.Video
        mime.startsWith("audio/") -> return RecordParsingKind.Audio
        // Any other non-blank mime wins over source_type: application/pdf with source youtube ends
        // as Web.
        mime.isNotEmpty() -> return RecordParsingKind.Web
    }
    if (mime.isEmpty()) {
        val source = sourceType?.trim()?.lowercase().orEmpty()
        when {
            source in VIDEO_SOURCE_TYPES -> return RecordParsingKind.Video
            source in AUDIO_SOURCE_TYPES -> return RecordParsingKind.Audio
            source in WEB_SOURCE_TYPES -> return RecordParsingKind.Web
        }
        // 未识别类型 → 降级为图文骨架
        JiLiuLog.d(TAG, "未知类型降级图文骨架 mime=$mimeType source_type=$sourceType")
    }
    // A null or blank source_type also reaches here after the debug log.
    return RecordParsingKind.Web
}
