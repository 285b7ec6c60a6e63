package com.calsatec.jiliu.networking

/**
 * 限流用量窗口的 scope 常量, 集中定在这里, 不在业务层硬拼字符串。
 */
object RateLimitScopes {
    /** 按日的接入用量窗口。 */
    const val INGEST_DAILY = "ingest_daily"

    /** 媒体解析时长用量窗口。 */
    const val MEDIA_PARSE_SECONDS = "media_parse_seconds"
}
