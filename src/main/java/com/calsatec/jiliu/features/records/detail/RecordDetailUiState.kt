/*
 * Holds the record detail screen's display values as one immutable snapshot, and three derived
 * flags choose whether content, a skeleton or the error page is shown.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.records.detail.source.SourceDownloadUi
import com.calsatec.jiliu.features.records.detail.source.TextReaderUi

/** 详情页唯一 UI 状态源 */
data class RecordDetailUiState(
    val header: RecordHeaderUi? = null,
    val mimeType: String? = null,
    val sourceUrl: String? = null,
    val sourceFileUrl: String? = null,
    val summary: SummaryUi? = null,
    /** 小助手已成功但从未生成过摘要 */
    val summaryNeverGenerated: Boolean = false,
    /** 小助手请求失败，需可重拉 */
    val summaryLoadFailed: Boolean = false,
    /** 初次拉取骨架 */
    val loading: Boolean = false,
    val error: DetailPageError? = null,
    val openingSource: Boolean = false,
    val sourceDownload: SourceDownloadUi? = null,
    val imageViewerUrl: String? = null,
    val textReader: TextReaderUi? = null,
    val deleting: Boolean = false,
    val toast: UiText? = null,
) {
    /**
     * Content is shown once a header exists, even if an error is also set.
     */
    val showContent: Boolean get() = header != null
    /**
     * Only header and error decide the choice, not loading, so exactly one of the three flags is
     * true for any state.
     */
    val showSkeleton: Boolean get() = header == null && error == null
    /**
     * For example, a null header with an error set gives the error page.
     */
    val showErrorPage: Boolean get() = header == null && error != null
}
