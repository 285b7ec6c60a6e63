/*
 * Runs a search screen over three tabs (records, knowledge bases, outputs) and exposes one state
 * flow that the UI observes. Typing goes through onQueryChange, which clears every tab and
 * schedules a debounced search of the selected tab only; other tabs are fetched when the user
 * first opens them. Each tab has at most one request job, kept in runningJobs, and applyResult
 * drops any response whose query no longer matches the current trimmed text. Records and outputs
 * page by cursor and append, while knowledge bases come back in one list that replaces the old
 * one. Output label lists come from a loader whose flow is copied into the state.
 */
package com.calsatec.jiliu.features.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.api.models.RecordListItemOut
import com.calsatec.jiliu.features.home.HomeTab
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBaseCardUi
import com.calsatec.jiliu.features.outputs.OutputCardUi
import com.calsatec.jiliu.features.outputs.data.OutputLabelsLoader
import com.calsatec.jiliu.features.outputs.data.OutputsRepository
import com.calsatec.jiliu.features.records.RecordCardUi
import com.calsatec.jiliu.features.records.RecordTagUi
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 搜索页全量搜索 ViewModel。 */
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: SearchRepository,
    outputsRepository: OutputsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()
    /**
     * Built here rather than injected, so its lifetime is tied to this ViewModel.
     */
    private val labelsLoader = OutputLabelsLoader(outputsRepository)
    /**
     * The pending debounced search; each new query and onSearchNow cancel it, so only the latest
     * text starts a request.
     */
    private var debounceJob: Job? = null
    /**
     * Holds one job per tab; search cancels the old entry before it registers a new one.
     */
    private val runningJobs = mutableMapOf<HomeTab, Job>()

    init {
        viewModelScope.launch {
            // Collects for the whole life of the ViewModel and copies each label emission into the
            // state.
            labelsLoader.labels.collect { labels ->
                _uiState.update { state ->
                    state.copy(
                        docTypeLabels = labels.docTypes,
                        imageStyleLabels = labels.imageStyles,
                    )
                }
            }
        }
        // Runs in its own coroutine so loading does not block the collector above.
        viewModelScope.launch {
            labelsLoader.ensureLoaded()
        }
    }

    fun onQueryChange(raw: String) {
        // The text is truncated before the comparison, so a 150-character paste keeps its first
        // 100 characters, and typing more after that gives the same query and returns early.
        val query = raw.take(MAX_QUERY_LENGTH)
        // Unchanged text returns here, so running requests are not cancelled and results are not
        // wiped.
        if (query == _uiState.value.query) return
        debounceJob?.cancel()
        cancelAllRequests()
        // All three tabs are reset, so opening any tab after a new query fetches it again.
        _uiState.value = _uiState.value.copy(
            query = query,
            records = emptyList(),
            knowledgeBases = emptyList(),
            outputs = emptyList(),
            recordsState = SearchTabState(),
            knowledgeBasesState = SearchTabState(),
            outputsState = SearchTabState(),
        )
        if (query.isBlank()) return
        debounceJob = viewModelScope.launch {
            delay(DEBOUNCE_MILLIS)
            // The tab is read when the delay ends, so a tab chosen during the 300 ms wait is the
            // one searched.
            search(tab = _uiState.value.selectedTab, fromStart = true)
        }
    }

    fun onSearchNow() {
        debounceJob?.cancel()
        val state = _uiState.value
        // Does nothing when the selected tab is already loaded for this query.
        if (!state.hasQuery || state.stateOf(state.selectedTab).loaded) return
        search(tab = state.selectedTab, fromStart = true)
    }

    fun onSelectTab(tab: HomeTab) {
        if (_uiState.value.selectedTab == tab) return
        _uiState.update { it.copy(selectedTab = tab) }
        if (tab == HomeTab.Outputs) {
            // The outputs tab shows doc-type and image-style labels, so the label load is
            // requested again here.
            viewModelScope.launch { labelsLoader.ensureLoaded() }
        }
        val state = _uiState.value
        if (!state.hasQuery) return
        val tabState = state.stateOf(tab)
        // A tab that is already loaded or loading for this query keeps its list and is not fetched
        // again.
        if (!tabState.loaded && !tabState.loading) {
            search(tab = tab, fromStart = true)
        }
    }

    fun onLoadMore() {
        // search returns early when the tab has no cursor or is already loading more.
        search(tab = _uiState.value.selectedTab, fromStart = false)
    }

    /**
     * 在「搜索」输出 tab 删除一份产物后调用:静默重拉该 tab 第一页更新列表。
     * 不切 tab、不清缓存;失败时保持原列表不闪烁。
     */
    fun onOutputDeleted() {
        val state = _uiState.value
        // Only an outputs list that was loaded for the current query is refreshed.
        if (!state.hasQuery || !state.outputsState.loaded) return
        JiLiuLog.d(TAG, "删掉一份输出后回到搜索页,静默重搜输出 tab")
        search(tab = HomeTab.Outputs, fromStart = true, silent = true)
    }

    fun onRetry() {
        val tab = _uiState.value.selectedTab
        if (tab == HomeTab.Outputs) {
            viewModelScope.launch { labelsLoader.ensureLoaded() }
        }
        // Always restarts from the first page, even if the tab had loaded before.
        search(tab = tab, fromStart = true)
    }

    private fun search(
        tab: HomeTab,
        fromStart: Boolean,
        silent: Boolean = false,
    ) {
        // Read once; the cursor used by the job below comes from this snapshot.
        val snapshot = _uiState.value
        val query = snapshot.query.trim()
        if (query.isEmpty()) return
        val tabState = snapshot.stateOf(tab)
        // A fresh search is skipped while one is loading; a load-more in progress does not block
        // it, because only loading is checked.
        if (fromStart && tabState.loading) return
        // A null cursor means the tab is not loaded yet or has reached its last page.
        if (!fromStart && (tabState.loadingMore || tabState.nextCursor == null)) return

        // Replaces any earlier job for this tab, such as a load-more that is overtaken by a
        // restart.
        runningJobs.remove(tab)?.cancel()
        updateTab(tab) {
            // A silent refresh keeps the loading, failed and offline flags as they are, so the
            // current list stays on screen without a spinner or error state.
            if (silent) it.copy(loadingMore = false)
            else it.copy(
                loading = fromStart,
                loadingMore = !fromStart,
                failed = false,
                offline = false,
            )
        }
        runningJobs[tab] = viewModelScope.launch {
            val cursor = if (fromStart) null else tabState.nextCursor
            when (tab) {
                HomeTab.Input -> {
                    applyResult(
                        tab = tab,
                        query = query,
                        fromStart = fromStart,
                        silent = silent,
                        result = repository.searchRecords(
                            query = query,
                            cursor = cursor,
                        ),
                    ) { page ->
                        val mapped = page.map { it.toCardUi() }
                        _uiState.update {
                            // The first page replaces the list, and later pages are appended to
                            // it.
                            it.copy(records = if (fromStart) mapped else it.records + mapped)
                        }
                    }
                }
                HomeTab.KnowledgeBases -> {
                    applyResult(
                        tab = tab,
                        query = query,
                        fromStart = fromStart,
                        silent = silent,
                        result = repository.searchKnowledgeBases(query),
                    ) { items ->
                        val mapped = items.map { it.toCardUi() }
                        // Knowledge-base search takes no cursor, so each result replaces the whole
                        // list.
                        _uiState.update { it.copy(knowledgeBases = mapped) }
                    }
                }
                HomeTab.Outputs -> {
                    applyResult(
                        tab = tab,
                        query = query,
                        fromStart = fromStart,
                        silent = silent,
                        result = repository.searchOutputs(
                            query = query,
                            cursor = cursor,
                        ),
                    ) { page ->
                        val mapped = page.map { it.toCardUi() }
                        _uiState.update {
                            it.copy(outputs = if (fromStart) mapped else it.outputs + mapped)
                        }
                    }
                }
            }
            // Removes the entry only if it is still this job: the invalid-cursor restart registers
            // a new job under the same tab before this line runs.
            if (runningJobs[tab] === coroutineContext[Job]) runningJobs.remove(tab)
        }
    }

    private fun <T> applyResult(
        tab: HomeTab,
        query: String,
        fromStart: Boolean,
        silent: Boolean,
        result: SearchPageResult<T>,
        onItems: (List<T>) -> Unit,
    ) {
        // A response for an older query is dropped; for example, results for "ab" that arrive
        // after the user typed "abc".
        if (_uiState.value.query.trim() != query) return
        when (result) {
            is SearchPageResult.Loaded -> {
                // The items are written first, then the tab flags in a second update.
                onItems(result.items)
                updateTab(tab) {
                    it.copy(
                        nextCursor = result.nextCursor,
                        loading = false,
                        loadingMore = false,
                        loaded = true,
                        failed = false,
                        offline = false,
                    )
                }
            }
            is SearchPageResult.Failed -> {
                // InvalidCursor:翻页时游标失效,丢掉游标重拉第一页,不弹错。
                if (!fromStart && result.error?.code == ErrorCodes.INVALID_CURSOR) {
                    JiLiuLog.i(TAG, "搜索翻页时游标失效,降级去向:丢掉游标从第一页重拉 tab=$tab")
                    // Clearing loadingMore and the cursor makes the restart below a fresh
                    // first-page load that replaces the list.
                    updateTab(tab) { it.copy(loadingMore = false, nextCursor = null) }
                    search(tab = tab, fromStart = true)
                    return
                }
                // 删除后回搜重搜某 tab 失败:别清空手上的列表,丢弃本次结果、保留原数。
                if (silent) {
                    JiLiuLog.w(
                        TAG,
                        "删除后重搜输出 tab 失败,保留手上的结果 HTTP ${result.error?.status} code=${result.error?.code}",
                    )
                    return
                }
                // A failure with no error object is treated as offline; one with an error object
                // shows the general failed state.
                updateTab(tab) {
                    it.copy(
                        loading = false,
                        loadingMore = false,
                        failed = true,
                        offline = result.error == null,
                    )
                }
            }
        }
    }

    /**
     * Sends the transform to the one state field that matches the tab, inside a single atomic
     * update.
     */
    private fun updateTab(tab: HomeTab, transform: (SearchTabState) -> SearchTabState) {
        _uiState.update { state ->
            when (tab) {
                HomeTab.Input -> state.copy(recordsState = transform(state.recordsState))
                HomeTab.KnowledgeBases -> state.copy(
                    knowledgeBasesState = transform(state.knowledgeBasesState),
                )
                HomeTab.Outputs -> state.copy(outputsState = transform(state.outputsState))
            }
        }
    }

    private fun cancelAllRequests() {
        // Used when the query changes, so no tab keeps a request for the old text.
        runningJobs.values.forEach(Job::cancel)
        runningJobs.clear()
    }

    private fun RecordListItemOut.toCardUi(): RecordCardUi {
        return RecordCardUi(
            id = id.toString(),
            title = title,
            summary = summary,
            sourceType = sourceType,
            status = status,
            failureCode = failureCode,
            tags = knowledgeBases.map {
                // Each knowledge base linked to a record becomes a tag, with its id turned into a
                // string.
                RecordTagUi(id = it.id.toString(), name = it.name, color = it.color)
            },
            createdAt = createdAt,
        )
    }

    private fun KnowledgeBaseOut.toCardUi(): KnowledgeBaseCardUi {
        // The numeric id becomes a string, as in the record and output mappers.
        return KnowledgeBaseCardUi(
            id = id.toString(),
            name = name,
            color = color,
            recordCount = recordCount,
        )
    }

    private fun OutputListItemOut.toCardUi(): OutputCardUi {
        // The output mapper carries docType and imageStyle raw; the UI can look them up in the
        // label lists held in the state.
        return OutputCardUi(
            id = id.toString(),
            title = title,
            outputType = outputType,
            status = status,
            topic = topic,
            createdAt = createdAt,
            durationSeconds = durationSeconds,
            docType = docType,
            imageStyle = imageStyle,
        )
    }

    companion object {
        // 输入防抖间隔
        const val DEBOUNCE_MILLIS = 300L
        const val MAX_QUERY_LENGTH = 100 // 查询最多保留的字符数
        private const val TAG = "Search"
    }
}
