/*
 * Derived flags choose what the list shows. With no cards and no uploads, exactly one of skeleton,
 * empty or error is true, and otherwise none is. canLoadMore needs cachedCount above windowLimit:
 * 21 vs 20 shows it, but 20 vs 20 does not, and then waitingForMore applies while the full pull
 * runs.
 */
package com.calsatec.jiliu.features.records

/** 列表区 UI 状态。 */
data class RecordsListUiState(
    val cards: List<RecordCardUi> = emptyList(),
    val uploads: List<UploadTaskUi> = emptyList(),
    /** 本地缓存总条数，决定“加载更多”出现与否。 */
    val cachedCount: Int = 0,
    /** 当前窗前沿（渲染条数上限）。 */
    val windowLimit: Int = 20,
    /** 全量拉取已完成。 */
    val fullPullDone: Boolean = false,
    /** 全量拉取刷新中。 */
    val refreshing: Boolean = false,
    val offline: Boolean = false,
    val failed: Boolean = false,
) {
    /**
     * Uploads count as content, so a single pending upload hides skeleton, empty and error.
     */
    private val noCards: Boolean get() = cards.isEmpty() && uploads.isEmpty()

    /** 首屏骨架：无内容、未失败且尚未完成全量拉取。 */
    val showSkeleton: Boolean get() = noCards && !failed && !fullPullDone
    /** 拉到了但确实是空（不是没拉到/失败）→ 引导空态。 */
    val showEmpty: Boolean get() = noCards && !failed && fullPullDone
    /** 无内容且失败 → 错误态。 */
    val showError: Boolean get() = noCards && failed
    /** 本地未达末尾 → 才出“加载更多”。 */
    val canLoadMore: Boolean get() = cachedCount > windowLimit
    /** 见底但全量未拉完：窗前沿已扩到本地末尾、仍在拉取 → “正在加载更多…”。 */
    val waitingForMore: Boolean get() = !canLoadMore && !fullPullDone && cards.isNotEmpty()
}
