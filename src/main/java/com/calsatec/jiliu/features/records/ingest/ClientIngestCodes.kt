package com.calsatec.jiliu.features.records.ingest

/**
 * 网页代抓端侧异常码。
 */
object ClientIngestCodes {
    /** 网页端侧抓取失败。 */
    const val PAGE_FETCH_FAILED = "ClientPageFetchFailed"

    /** 网页端侧 HTML 体积超限。 */
    const val PAGE_TOO_LARGE = "ClientPageTooLarge"

    /** 入队后的文件缺失/不可读。 */
    const val FILE_UNREADABLE = "ClientFileUnreadable"
}
