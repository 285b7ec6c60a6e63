/*
 * Builds user-facing upload failure texts that bake in limits as whole minutes or formatted byte
 * sizes, and falls back to number-free strings when a limit is missing or unusable.
 */
package com.calsatec.jiliu.features.records.ingest

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.support.formatBinaryBytes

/**
 * 录入失败文案 · 把{分钟/大小上限}烘焙进文案(不向用户抛字节/秒)。
 * **任一上限缺失 → 无数字兜底文案**(不硬拼半截)。
 */

private const val SECONDS_PER_MINUTE = 60

/** 秒数折成整分钟;不足 1 分钟返回 null。 */
fun Int.toDisplayMinutes(): Int? = (this / SECONDS_PER_MINUTE).takeIf { it >= 1 }

/**
 * 媒体超长失败文案:仅当能点成**整分钟**([toDisplayMinutes] 非空,即至少 1 分钟)才用带分钟的文案;
 * 不足 1 分钟或上限缺失则用无数字文案,**不编造分钟**。[maxSeconds] 为秒。
 */
fun mediaTooLongText(maxSeconds: Int?): UiText {
    // Minutes are floored: for example, 90 seconds gives 1 minute, while 59 seconds gives null and
    // so the plain text.
    val minutes = maxSeconds?.toDisplayMinutes()
    return if (minutes != null) {
        UiText.LocalArgs(R.string.records_upload_media_too_long, minutes)
    } else {
        UiText.Local(R.string.records_upload_media_too_long_plain)
    }
}

/**
 * A null, zero or negative maxBytes selects the plain text.
 */
fun fileTooLargeText(maxBytes: Long?): UiText =
    if (maxBytes != null && maxBytes > 0) UiText.LocalArgs(R.string.records_upload_file_too_large, formatBinaryBytes(maxBytes))
    else UiText.Local(R.string.records_upload_file_too_large_plain)
