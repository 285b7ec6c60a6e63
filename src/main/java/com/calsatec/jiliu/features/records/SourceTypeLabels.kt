/*
 * Resolves a source type to the string resource id of its label through a fixed map, falling back
 * to the unknown label for any unmapped value. The map's keys are the same source types that
 * SourceIconKind.of recognizes, so a new type must be added in both places. Otherwise it gets a
 * label fallback here and an Unknown icon there.
 */
package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.R
import com.calsatec.jiliu.support.log.JiLiuLog

/** 维护:source_type 新增时在 [labels] 加一行。 */
object SourceTypeLabels {

    /** sourceType → 标签文案资源。 */
    private val labels: Map<String, Int> = mapOf(
        "youtube" to R.string.source_type_youtube,
        "x" to R.string.source_type_x,
        "bilibili" to R.string.source_type_bilibili,
        "xiaohongshu" to R.string.source_type_xiaohongshu,
        "wechat" to R.string.source_type_wechat,
        "douyin" to R.string.source_type_douyin,
        "tiktok" to R.string.source_type_tiktok,
        "toutiao" to R.string.source_type_toutiao,
        "line" to R.string.source_type_line,
        "note" to R.string.source_type_note,
        "newspicks" to R.string.source_type_newspicks,
        "notion" to R.string.source_type_notion,
        "evernote" to R.string.source_type_evernote,
        "voice_memo" to R.string.source_type_voice_memo,
        "google_recorder" to R.string.source_type_google_recorder,
        "plaud" to R.string.source_type_plaud,
        "web" to R.string.source_type_web,
        "file" to R.string.source_type_file,
        "image" to R.string.source_type_image,
        "audio" to R.string.source_type_audio,
        "video" to R.string.source_type_video,
        "text" to R.string.source_type_text,
    )

    /** 内置 source_type → 标签资源 id；未知来源返回「其他」并打日志。*/
    fun labelRes(sourceType: String): Int {
        // The lookup is an exact, case-sensitive key match. A hit returns immediately without
        // logging.
        labels[sourceType]?.let { return it }
        // Logs on every call with an unmapped type, so a screen showing many such records writes
        // one line per lookup.
        JiLiuLog.d("Records", "未知 source_type=$sourceType,按兜底文案「其他」显示")
        // This fallback id is not a value in the map, so it is returned only for types the map
        // lacks.
        return R.string.source_type_unknown
    }
}
