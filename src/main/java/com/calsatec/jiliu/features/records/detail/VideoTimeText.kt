/*
 * Formats seconds as clock text: timestamps, negative remaining-time labels, and chapter end
 * bounds.
 */
package com.calsatec.jiliu.features.records.detail

/** 视频详情里常用的少量纯文本计算。 */
object VideoTimeText {
    fun timestampText(seconds: Int): String {
        val safe = seconds.coerceAtLeast(0)
        val hour = safe / 3_600
        val minute = (safe % 3_600) / 60
        val second = safe % 60
        val minuteText = minute.toString().padStart(2, '0')
        val secondText = second.toString().padStart(2, '0')
        // Negative input counts as 0, and hours show only when nonzero: 3725 gives "1:02:05", 125
        // gives "02:05".
        return if (hour > 0) {
            "$hour:$minuteText:$secondText"
        } else {
            "$minuteText:$secondText"
        }
    }

    fun remainingText(positionSeconds: Long, totalSeconds: Long): String {
        // Positions past the end show "-00:00".
        val remaining = (totalSeconds - positionSeconds).coerceAtLeast(0L)
        return "-${timestampText(remaining.toInt())}"
    }

    fun chapterRangeEnd(chapters: List<ChapterUi>, index: Int): Int {
        // A chapter ends where the next one starts, and the last chapter uses its own endSeconds.
        return chapters.getOrNull(index + 1)?.startSeconds ?: chapters[index].endSeconds
    }
}
