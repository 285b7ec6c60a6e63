/*
 * Maps a source type string to an icon category by exact, case-sensitive match against fixed
 * lists. It covers the same source types as SourceTypeLabels, and any value not listed falls to
 * Unknown.
 */
package com.calsatec.jiliu.features.records

/**
 * 按 `sourceType` 选内联图标种类。
 */
enum class SourceIconKind {
    Video,
    Audio,
    Image,
    Doc,
    Unknown;

    companion object {
        /** 内置 source_type → 图标种类。 */
        fun of(sourceType: String): SourceIconKind = when (sourceType) {
            "google_recorder", "plaud", "voice_memo", "audio" -> Audio
            "bilibili", "douyin", "tiktok", "youtube", "video" -> Video
            "image" -> Image
            "file", "line", "newspicks", "note", "notion", "evernote", "text",
            "toutiao", "web", "wechat", "x", "xiaohongshu",
            -> Doc
            else -> Unknown
        }
    }
}
