package com.calsatec.jiliu.support

import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** 相对时间的分类,文案由界面层按字符串资源格式化。 */
sealed interface RelativeTime {
    /** 一分钟内。 */
    data object JustNow : RelativeTime
    data class MinutesAgo(val minutes: Int) : RelativeTime
    data class HoursAgo(val hours: Int) : RelativeTime
    /** 超过 24 小时、落在本地日历的昨天。 */
    data object Yesterday : RelativeTime
    data class DaysAgo(val days: Int) : RelativeTime
    /** 一周以外直接显示日期。 */
    data class OnDate(val date: String) : RelativeTime
}

object RelativeTimes {
    private const val DAYS_SHOWN_AS_AGO = 7

    /**
     * 把 ISO 8601 时间串归到 [RelativeTime];解析不了返回 null。
     * 将来的时间(时钟误差)按刚刚算。
     */
    fun of(
        raw: String?,
        now: Instant = Instant.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): RelativeTime? {
        val then = Iso8601.parseInstant(raw) ?: return null
        val minutes = ChronoUnit.MINUTES.between(then, now)
        if (minutes < 1) return RelativeTime.JustNow
        if (minutes < 60) return RelativeTime.MinutesAgo(minutes.toInt())
        if (minutes < 24 * 60) return RelativeTime.HoursAgo((minutes / 60).toInt())
        val days = ChronoUnit.DAYS.between(then.atZone(zone).toLocalDate(), now.atZone(zone).toLocalDate())
        return when {
            days <= 1 -> RelativeTime.Yesterday
            days < DAYS_SHOWN_AS_AGO -> RelativeTime.DaysAgo(days.toInt())
            else -> RelativeTime.OnDate(Iso8601.formatDate(raw, zone).orEmpty())
        }
    }
}
