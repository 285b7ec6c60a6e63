package com.calsatec.jiliu.features.outputs

/**
 * OutputsScreen 状态汇总：队列只有「加载中 / 空 / 错 / 列表」四态。
 *
 * - [fullPullDone]：全量拉取完成（含「拉完了但作品确实为 0」）。
 * - **「继续拉取更多」只由 [canLoadMore] 一个信号驱动**（`cachedCount > windowLimit`）：本地缓存超过窗口上限才出现；
 *   缓存 ≤ 上限时无按钮。
 * - [waitingForMore]：仍在等新产出（`!canLoadMore && !fullPullDone && has rows`）。
 */
data class OutputsUiState(
    val cards: List<OutputCardUi> = emptyList(),
    val docTypeLabels: Map<String, String> = emptyMap(),
    val imageStyleLabels: Map<String, String> = emptyMap(),
    /** 本地缓存的作品条数；仅作 [canLoadMore] 判断依据。 */
    val cachedCount: Int = 0,
    /** 当前窗口大小。 */
    val windowLimit: Int = 20,
    val fullPullDone: Boolean = false,
    val syncing: Boolean = false,
    val refreshing: Boolean = false,
    /** 首拉失败 → Error + 重试。 */
    val failed: Boolean = false,
    val offline: Boolean = false,
) {
    /** 无可展示卡片、未判定失败，且正在同步或尚未全量拉完 → 显骨架。 */
    val showSkeleton: Boolean get() = cards.isEmpty() && !failed && (syncing || !fullPullDone)

    /**
     * With no cards, exactly one of showSkeleton, showEmpty and showError is true. For example,
     * empty, not failed, fullPullDone but syncing shows the skeleton, not the empty state.
     */
    val showEmpty: Boolean get() = cards.isEmpty() && !failed && !syncing && fullPullDone

    /** 首拉失败且无可展示行 → 错误 + 重试。 */
    val showError: Boolean get() = cards.isEmpty() && failed

    /** 「继续拉取更多」唯一闸门：本地缓存 > 窗口上限。 */
    val canLoadMore: Boolean get() = cachedCount > windowLimit

    /** 无更多可加载、尚未全量拉完且已有卡片 → 静默等待（无按钮）。 */
    val waitingForMore: Boolean get() = !canLoadMore && !fullPullDone && cards.isNotEmpty()
}
