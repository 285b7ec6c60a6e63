/*
 * Holds one list record's display data and derives its flags from the raw status and wikiStatus
 * strings. isOrganizing, isBlankProcessing and canOpen all build on isProcessing and isFailed.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

/**
 * 列表一条记录的展示态。
 */
data class KnowledgeBaseRecordUi(
    val id: String,
    val title: String?,
    val sourceType: String,
    val status: String,
    val failureCode: String?,
    val createdAt: String,
    val wikiStatus: String?,
) {
    /**
     * These are exact, case-sensitive matches, so any other status string leaves both flags false.
     */
    val isProcessing: Boolean get() = status == "processing"
    val isFailed: Boolean get() = status == "failed"

    /** 整理中 = 处理中 或 wikiStatus ∈ {pending, processing}。 */
    val isOrganizing: Boolean
        get() = isProcessing ||
            wikiStatus == WikiStatus.PENDING ||
            wikiStatus == WikiStatus.PROCESSING

    /** 处理中且尚无标题 → 空白占位(未完成、不可打开)。 */
    val isBlankProcessing: Boolean get() = isProcessing && title.isNullOrBlank()

    /** 失败或空白处理中的记录不可打开详情。 */
    val canOpen: Boolean get() = !isFailed && !isBlankProcessing
}
