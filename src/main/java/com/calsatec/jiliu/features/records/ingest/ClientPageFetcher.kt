package com.calsatec.jiliu.features.records.ingest

/**
 * 端侧 HTML 抓取接口(网页内容客户端代抓)。
 */
interface ClientPageFetcher {
    /**
     * 抓 [url] 的 HTML;[maxBytes] 为体积上限。
     */
    suspend fun fetchHtml(url: String, maxBytes: Int): FetchPageResult
}
