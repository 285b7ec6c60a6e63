package com.calsatec.jiliu.features.records.ingest

/**
 * URL 抓取结果。
 */
sealed interface FetchPageResult {
    /** 抓到的页面文本。 */
    data class Ok(val html: String) : FetchPageResult

    /** 超出大小上限。 */
    data object TooLarge : FetchPageResult

    /** 抓取失败 · reason 为失败原因。 */
    data class Failed(val reason: String) : FetchPageResult
}
