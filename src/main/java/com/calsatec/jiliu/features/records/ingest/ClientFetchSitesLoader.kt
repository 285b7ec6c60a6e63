package com.calsatec.jiliu.features.records.ingest

/**
 * 代抓名单加载器:加载并缓存名单,供分享时同步 [match] 决定走客户端代抓还是降级 kind=url。
 */
interface ClientFetchSitesLoader {

    /** 按需加载名单。 */
    suspend fun ensureLoaded()

    /** 强制重拉一次名单。 */
    suspend fun refresh()

    /**
     * 同步匹配:命中代抓名单且模式被端认识 → 返该站点;否则 null(降级走 kind=url)。
     */
    fun match(url: String): ClientFetchSite?
}
