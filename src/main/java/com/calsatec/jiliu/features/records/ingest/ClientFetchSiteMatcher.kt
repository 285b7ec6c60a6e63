package com.calsatec.jiliu.features.records.ingest

import com.calsatec.jiliu.support.httpUrlHost
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 代抓名单匹配 + 模式闸:把一条 url 分到「代抓命中站点」或「降级走 kind=url(null)」。
 *
 * host 比对:精确集合相等 ∪ 域名后缀结尾相等。
 * 命中后只有 `mode == "html"` 才返站点;未认识的模式降级并记 warn。
 */
object ClientFetchSiteMatcher {

    /** 唯一认识的抓取模式。 */
    const val MODE_HTML = "html"

    /**
     * 命中名单且模式被端认识 → 该站点;否则 null。
     */
    fun match(sites: List<ClientFetchSite>, url: String): ClientFetchSite? {
        // An unparsable URL, or one the http(s) host helper rejects, returns null, so it goes down
        // the kind=url path like a miss.
        val host = hostOf(url) ?: return null
        // The first match in list order wins. A later entry is never tried, even when the first
        // match has an unrecognized mode.
        val site = sites.firstOrNull { host in it.hosts || it.hostSuffixes.any { suffix -> host.endsWith(suffix) } }
        return when {
            site == null -> null
            // 命中名单但模式未认识:显式降级并 warn,便于排查为何没走代抓。
            site.mode != MODE_HTML -> {
                JiLiuLog.w(CLIENT_FETCH_SITES_TAG, "代抓名单 source_type=${site.sourceType} mode=${site.mode} 不认识,降级去向:这条照旧走 kind=url")
                null
            }
            else -> site
        }
    }

    /**
     * 取 http(s) URL 的 host(用于名单匹配);解析不出 → null。
     */
    internal fun hostOf(url: String): String? = httpUrlHost(url)
}
