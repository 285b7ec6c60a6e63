/*
 * Mirrors the local knowledge base store and the sync engine's state into one UI state stream, and
 * forwards tab entry, pull-to-refresh and retry to the engine. Stored rows become cards, and the
 * engine's activity, refreshing and snapshot flags become the status fields. The view model only
 * reads the store and never writes to it.
 */
package com.calsatec.jiliu.features.knowledgebases

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBaseEntity
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore
import com.calsatec.jiliu.features.knowledgebases.sync.KbSyncActivity
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine
import com.calsatec.jiliu.support.holdTrueAtLeast

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * 底部「知识库」Tab 的响应式 ViewModel。
 *
 * - **不在 init 里启动同步**——同步由 Tab 点亮（[onTabEntered]）直接调
 *   [KnowledgeBasesSyncEngine.requestSync] 显式触发。
 * - 以 [KnowledgeBasesLocalStore.observeAll] 作单一数据源，镜像到 UI。
 * - 同步状态只经引擎调度。
 *
 * 用户主动刷新经 [holdTrueAtLeast] 维持 [KnowledgeBasesUiState.refreshing] 一段最短时间，
 * 让下拉刷新动画可见；真正刷新照常执行。
 */
@HiltViewModel
class KnowledgeBasesViewModel @Inject constructor(
    localStore: KnowledgeBasesLocalStore,
    private val syncEngine: KnowledgeBasesSyncEngine,
) : ViewModel() {

    /**
     * A new state is emitted whenever any of the four sources changes. combine waits until each
     * source has emitted once, so initialValue covers that gap. offline can only be true while
     * failed is also true.
     */
    val uiState: StateFlow<KnowledgeBasesUiState> = combine(
        localStore.observeAll(),
        syncEngine.activity,
        syncEngine.refreshing.holdTrueAtLeast(MIN_REFRESH_SPIN_MILLIS),
        syncEngine.snapshotLoaded,
    ) { knowledgeBases, activity, refreshing, snapshotLoaded ->
        KnowledgeBasesUiState(
            cards = knowledgeBases.map { it.toCardUi() },
            loading = activity is KbSyncActivity.Running,
            refreshing = refreshing,
            failed = activity is KbSyncActivity.Failed,
            offline = activity is KbSyncActivity.Failed && activity.offline,
            snapshotLoaded = snapshotLoaded,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
        initialValue = KnowledgeBasesUiState(),
    )

    /** 点亮知识库 Tab 时调用：请求一次同步。 */
    fun onTabEntered() {
        syncEngine.requestSync()
    }

    /** 用户主动刷新列表。 */
    fun refresh() {
        syncEngine.requestRefresh()
    }

    /** 同步失败后用户点「重试」。 */
    fun retry() {
        // Retry uses the same requestSync path as entering the tab.
        syncEngine.requestSync()
    }

    private fun KnowledgeBaseEntity.toCardUi(): KnowledgeBaseCardUi = KnowledgeBaseCardUi(
        id = id,
        name = name,
        color = color,
        recordCount = recordCount,
    )

    private companion object {
        // Upstream collection keeps running for 5 seconds after the last subscriber leaves, so a
        // shorter gap does not restart the flows.
        const val STOP_TIMEOUT_MILLIS = 5_000L

        // For example, a refresh that finishes in 200 ms still shows as refreshing for 700 ms.
        const val MIN_REFRESH_SPIN_MILLIS = 700L
    }
}
