package com.calsatec.jiliu.support

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** 接口里 ISO 8601 时间串的解析与显示。 */
object Iso8601 {
    private val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /** 带时区偏移的时间串转 [Instant];空串或格式不对返回 null。 */
    fun parseInstant(raw: String?): Instant? {
        if (raw.isNullOrBlank()) return null
        return runCatching { OffsetDateTime.parse(raw).toInstant() }.getOrNull()
            ?: runCatching { Instant.parse(raw) }.getOrNull()
    }

    /** 按本机时区显示成 yyyy-MM-dd;解析不了返回 null。 */
    fun formatDate(raw: String?, zone: ZoneId = ZoneId.systemDefault()): String? =
        parseInstant(raw)?.atZone(zone)?.format(DATE_FORMAT)
}
