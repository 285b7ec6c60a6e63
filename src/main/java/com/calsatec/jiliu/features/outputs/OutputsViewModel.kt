/*
 * Builds the outputs screen state from local data only: the row query sized by a growable window,
 * the cached count, the full-pull flag from records sync state, and the sync engine's activity and
 * refresh flags are combined into OutputsUiState, and then labels and per-card progress are laid
 * over it. The public actions never touch rows; they request a sync or refresh, start label
 * loading, or widen the window, and fresh data comes back through the store flows.
 */
package com.calsatec.jiliu.features.outputs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.features.outputs.data.OutputLabelsLoader
import com.calsatec.jiliu.features.outputs.data.OutputsRepository
import com.calsatec.jiliu.features.outputs.db.OutputEntity
import com.calsatec.jiliu.features.outputs.db.OutputsLocalStore
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker
import com.calsatec.jiliu.features.outputs.progress.OutputProgressUi
import com.calsatec.jiliu.features.records.db.RecordsLocalStore
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine
import com.calsatec.jiliu.features.records.sync.SyncActivity
import com.calsatec.jiliu.support.holdTrueAtLeast
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class OutputsViewModel @Inject constructor(
    localStore: OutputsLocalStore,
    recordsLocalStore: RecordsLocalStore,
    repository: OutputsRepository,
    private val syncEngine: RecordsSyncEngine,
    progressTracker: OutputProgressTracker,
) : ViewModel() {

    /**
     * Starts at one page and is changed only by loadMore; each new value restarts the row query
     * through flatMapLatest.
     */
    private val windowLimit = MutableStateFlow(PAGE_SIZE)

    // Doc type / image style labels, merged into uiState below.
    private val labelsLoader = OutputLabelsLoader(repository)

    /**
     * The limit travels with its rows so windowLimit always matches the page actually shown.
     * flatMapLatest drops the old query whenever the window grows.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val listState: Flow<OutputsUiState> = combine(
        windowLimit.flatMapLatest { limit ->
            localStore.observeOutputs(limit).map { limit to it }
        },
        localStore.observeCount(),
        recordsLocalStore.observeSyncState().map { it.outputsFullPullDone },
        syncEngine.activity,
        syncEngine.refreshing.holdTrueAtLeast(MIN_REFRESH_SPIN_MILLIS),
    ) { (limit, entities), count, fullPullDone, activity, refreshing ->
        OutputsUiState(
            cards = entities.map(::toCardUi),
            cachedCount = count,
            windowLimit = limit,
            fullPullDone = fullPullDone,
            syncing = activity is SyncActivity.Running,
            refreshing = refreshing,
            failed = activity is SyncActivity.Failed,
            offline = (activity as? SyncActivity.Failed)?.offline == true,
        )
    }

    /**
     * Until the first combined value arrives, the initial OutputsUiState has no cards, with failed
     * and fullPullDone both false, so showSkeleton is true; upstream collection stops five seconds
     * after the last subscriber leaves.
     */
    val uiState: StateFlow<OutputsUiState> = combine(
        listState,
        labelsLoader.labels,
        progressTracker.progress,
    ) { state, labels, progressMap ->
        state.copy(
            cards = state.cards.withProgress(progressMap),
            docTypeLabels = labels.docTypes,
            imageStyleLabels = labels.imageStyles,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
        initialValue = OutputsUiState(),
    )

    fun onTabVisibilityChanged(visible: Boolean) {
        // A hidden tab triggers nothing; each time the tab becomes visible, a sync request and a
        // label load are both issued.
        if (!visible) return
        syncEngine.requestSync()
        viewModelScope.launch { labelsLoader.ensureLoaded() }
    }

    /**
     * Only requests a refresh; the spinner state comes back through the refreshing flow combined
     * in listState.
     */
    fun refresh() {
        syncEngine.requestRefresh()
    }

    /**
     * Does the same work as the tab becoming visible; the error state clears only once sync
     * activity stops being Failed.
     */
    fun retry() {
        syncEngine.requestSync()
        viewModelScope.launch { labelsLoader.ensureLoaded() }
    }

    /**
     * The window never shrinks: with 45 cached rows, canLoadMore holds at limits 20 and 40 and
     * turns false at 60.
     */
    fun loadMore() {
        // Each call grows the window by one page: 20, then 40, then 60. Nothing here caps it at
        // cachedCount.
        windowLimit.update { it + PAGE_SIZE }
    }

    private fun toCardUi(entity: OutputEntity): OutputCardUi {
        // Runs for every row on every emission of the row query, and the status is copied
        // unchanged whatever its value.
        OutputStatus.logIfUnknown(entity.status)
        return OutputCardUi(
            id = entity.id,
            title = entity.title,
            outputType = entity.outputType,
            status = entity.status,
            topic = entity.topic,
            createdAt = entity.createdAt,
            durationSeconds = entity.durationSeconds,
            docType = entity.docType,
            imageStyle = entity.imageStyle,
        )
    }

    companion object {
        const val PAGE_SIZE = 20
        private const val STOP_TIMEOUT_MILLIS = 5_000L
        /**
         * Minimum hold in milliseconds, passed to holdTrueAtLeast for the refreshing flag.
         */
        private const val MIN_REFRESH_SPIN_MILLIS = 700L
    }
}

/**
 * 按卡片 id 把 [progress] 合入每行的 `progress`；**仅对 `isProcessing` 行写入**，其余行恒为 `null`。
 *
 * `progress` 未变化的行原样保留，`copy` 仅在 `progress` 实际变化时执行。
 */
fun List<OutputCardUi>.withProgress(
    progress: Map<String, OutputProgressUi>,
): List<OutputCardUi> = map { card ->
    val next = if (card.isProcessing) progress[card.id] else null
    // A row that stops processing but still carries progress gets a copy with null; rows whose
    // progress is unchanged keep their existing instance.
    if (next == card.progress) card else card.copy(progress = next)
}
