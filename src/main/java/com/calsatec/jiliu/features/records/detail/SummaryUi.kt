package com.calsatec.jiliu.features.records.detail

/**
 * AI 总结区域的 UI 状态。[status] 取 "ready" / "processing" / "failed"（常量见伴生对象），
 * content 非 null 表示已有/生成中的纪要可展示。
 */
data class SummaryUi(
    val status: String,
    val contentMd: String?,
    /** 视频源信息；可为 null。 */
    val video: VideoUi? = null,
    /** 原始媒体信息；可为 null。 */
    val media: MediaUi? = null,
    /** 带时间章节。 */
    val chapters: List<ChapterUi> = emptyList(),
) {
    /** 重新整理中：纪要仍在，状态进入 processing。 */
    val regenerating: Boolean get() = status == SUMMARY_PROCESSING && contentMd != null

    /** 首次生成中 / 失败：尚无纪要正文可显示。 */
    val firstTimeGenerating: Boolean get() = status == SUMMARY_PROCESSING && contentMd == null
    /**
     * A failed status with a summary still present sets none of these flags, so the existing
     * summary stays on screen.
     */
    val failedWithoutContent: Boolean get() = status == SUMMARY_FAILED && contentMd == null

    companion object {
        /**
         * Statuses are compared by exact string match, so any other value leaves all three flags
         * false.
         */
        const val SUMMARY_READY = "ready"
        const val SUMMARY_PROCESSING = "processing"
        const val SUMMARY_FAILED = "failed"
    }
}
