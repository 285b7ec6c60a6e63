/*
 * Turns the card list and sync flags into exactly one visible view: skeleton, error or grid.
 */
package com.calsatec.jiliu.features.knowledgebases

/**
 * 知识库 Tab UI 状态：卡片列表 + 同步/刷新标记。
 */
data class KnowledgeBasesUiState(
    val cards: List<KnowledgeBaseCardUi> = emptyList(),
    val loading: Boolean = false, // 后台同步中；仅在本地为空时驱动骨架屏
    val refreshing: Boolean = false, // 整列表刷新中
    val failed: Boolean = false, // 同步失败；本地为空时展示错误重试
    val offline: Boolean = false, // 同步失败的子类型：网络问题
    val snapshotLoaded: Boolean = false, // 至少一次服务器快照已落地；骨架仅在此前展示
) {
    /**
     * Once a snapshot has landed, an empty list shows the empty grid, not the skeleton.
     */
    val showSkeleton: Boolean get() = cards.isEmpty() && !failed && loading && !snapshotLoaded

    val showError: Boolean get() = cards.isEmpty() && failed

    val showGrid: Boolean get() = !showSkeleton && !showError
}
