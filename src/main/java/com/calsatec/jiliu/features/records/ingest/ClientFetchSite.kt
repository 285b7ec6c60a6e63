package com.calsatec.jiliu.features.records.ingest

/**
 * 一条客户端网页代抓名单项。
 *
 * @property sourceType 来源标识。
 * @property hosts 精确 host 集合(整串相等命中)。
 * @property hostSuffixes 域名后缀列表(host 以其任一结尾即命中)。
 * @property mode 抓取模式;仅 `html` 被端认识,其它值降级走 kind=url。
 * @property maxHtmlBytes 该站 HTML 体积上限。
 */
data class ClientFetchSite(
    val sourceType: String,
    val hosts: Set<String>,
    val hostSuffixes: List<String>,
    val mode: String,
    val maxHtmlBytes: Int,
)
