/*
 * Carries the record list plus its load flags, and derives which placeholder to show, but only
 * while the list is empty.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

/** 详情页（列表态）状态机输出，供 UI 渲染。 */
data class KnowledgeBaseRecordsUiState(
    val records: List<KnowledgeBaseRecordUi> = emptyList(),
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val failed: Boolean = false,
    val offline: Boolean = false,
    val notFound: Boolean = false,
    val loadedOnce: Boolean = false,
    val settledOnce: Boolean = false,
) {
    /**
     * Failure outranks loading, so an empty failed list shows the error rather than the skeleton;
     * showEmpty also needs loadedOnce.
     */
    val showSkeleton: Boolean get() = records.isEmpty() && loading && !failed
    val showEmpty: Boolean get() = records.isEmpty() && !loading && !failed && loadedOnce
    val showError: Boolean get() = records.isEmpty() && failed
}
