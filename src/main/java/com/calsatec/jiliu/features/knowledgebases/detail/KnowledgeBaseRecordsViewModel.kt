/*
 * Loads one knowledge base's records page by page through the repository and publishes them as a
 * StateFlow of UI state. load fetches the first page, loadMore appends the page at nextCursor, and
 * refreshLoadedPages refetches from the start as many pages as are loaded. That refetch runs on
 * relevant SSE events, on each SSE connection, and on a timer while any record is organizing. All
 * three loaders share loadingJob, so a call made while a fetch is running returns without doing
 * anything. fetchPage turns repository results into a page or null, writing not-found or failure
 * state and restarting from the first page when the cursor is rejected.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.api.models.RecordListItemOut
import com.calsatec.jiliu.api.models.RecordPageOut
import com.calsatec.jiliu.features.knowledgebases.detail.data.KB_RECORDS_PAGE_SIZE
import com.calsatec.jiliu.features.knowledgebases.detail.data.KnowledgeBaseDetailRepository
import com.calsatec.jiliu.features.knowledgebases.detail.data.KnowledgeBaseRecordsResult
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.sse.SseClient
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import javax.inject.Inject

/**
 * 「库内记录」列表:按本库 id 分页拉取(每页 20 条),整理中的记录照常出现。
 * SSE 事件、SSE 重连以及有整理中记录时的 15 秒轮询,都会按已加载页数重拉列表。
 */
@HiltViewModel
class KnowledgeBaseRecordsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: KnowledgeBaseDetailRepository,
    private val sseClient: SseClient,
    private val json: Json,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the navigation argument is absent, so the
     * ViewModel cannot exist without a base id.
     */
    private val knowledgeBaseId: String = checkNotNull(savedStateHandle.get<String>("kbId"))

    private val _uiState = MutableStateFlow(KnowledgeBaseRecordsUiState())
    val uiState: StateFlow<KnowledgeBaseRecordsUiState> = _uiState.asStateFlow()

    /**
     * Null means there is no further page, either because the last page was reached or because an
     * invalid cursor was discarded; loadMore then returns at once.
     */
    private var nextCursor: String? = null

    /** 已加载页数 —— 刷新/事件重拉要重建同样深度,不能只回第一页(否则已加载的后续页全丢) */
    private var loadedPages = 0
    /**
     * Shared by load, loadMore and refreshLoadedPages, so at most one of them fetches at a time.
     */
    private var loadingJob: Job? = null

    /**
     * load is launched first and takes loadingJob, so a connection or event that triggers
     * refreshLoadedPages while the first page is still loading is dropped by its guard.
     */
    init {
        load()
        watchSseEvents()
        watchSseReconnects()
        pollWhileProcessing()
    }

    /** 首次加载:从第一页拉取 */
    fun load() {
        // A retry tapped while a background refresh runs is ignored rather than queued.
        if (loadingJob?.isActive == true) return
        _uiState.update {
            it.copy(
                loading = true,
                failed = false,
                offline = false,
            )
        }
        loadingJob = viewModelScope.launch {
            JiLiuLog.d(TAG, "拉库内记录第 1 页 kbId=$knowledgeBaseId")
            // A null result means fetchPage has already written the notFound or failed state, so
            // nothing more is set here.
            val page = fetchPage(cursor = null) ?: return@launch
            nextCursor = page.nextCursor
            loadedPages = 1
            _uiState.update {
                it.copy(
                    records = page.items.map { r -> r.toRecordUi() },
                    loading = false,
                    hasMore = page.nextCursor != null,
                    failed = false,
                    offline = false,
                    loadedOnce = true,
                    settledOnce = true,
                )
            }
        }
    }

    /** 按游标加载下一页 */
    fun loadMore() {
        // The cursor is read before the job check, so a call with no further page returns without
        // touching loadingMore.
        val cursor = nextCursor ?: return
        if (loadingJob?.isActive == true) return
        _uiState.update { it.copy(loadingMore = true) }
        loadingJob = viewModelScope.launch {
            JiLiuLog.d(TAG, "拉库内记录第 ${loadedPages + 1} 页 kbId=$knowledgeBaseId")
            val page = fetchPage(cursor = cursor)
            // loadingMore is cleared before the null check, so the footer spinner stops on failure
            // too.
            _uiState.update { it.copy(loadingMore = false) }
            if (page == null) return@launch
            // An invalid cursor restarted from the first page (loadedPages reset to 0): that page
            // replaces the list instead of being appended to it.
            val restarted = loadedPages == 0
            nextCursor = page.nextCursor
            loadedPages++
            _uiState.update {
                it.copy(
                    records = (if (restarted) emptyList() else it.records) + page.items.map { r -> r.toRecordUi() },
                    hasMore = page.nextCursor != null,
                    failed = false,
                    offline = false,
                )
            }
        }
    }

    /**
     * 按已加载页数从第一页重拉(SSE 事件 / SSE 重连 / 轮询共用);
     * 任一页失败时静默放弃,保留手上已有的列表。
     */
    private fun refreshLoadedPages() {
        if (loadingJob?.isActive == true) return
        // coerceAtLeast(1) makes a refresh that runs before any successful load still fetch the
        // first page.
        val pages = loadedPages.coerceAtLeast(1)
        loadingJob = viewModelScope.launch {
            val items = mutableListOf<RecordListItemOut>()
            var cursor: String? = null
            var deliveredPages = 0
            for (page in 0 until pages) {
                // silent keeps a failed page from replacing the list; a 404 still sets notFound
                // inside fetchPage.
                val result = fetchPage(cursor = cursor, silent = true) ?: return@launch
                // fetchPage sets loadedPages to 0 when it recovers from an invalid cursor, which
                // is how this loop notices the restart. Restoring it to pages lets a later restart
                // in the same loop be noticed again, and keeps the count if a later page fails and
                // the loop returns early.
                if (cursor != null && loadedPages == 0) {
                    // An invalid cursor restarted from the first page: drop the pages collected so far.
                    items.clear()
                    deliveredPages = 0
                    loadedPages = pages
                }
                items += result.items
                deliveredPages++
                cursor = result.nextCursor
                // The server may now have fewer pages than before, so the loop stops as soon as no
                // cursor comes back.
                if (cursor == null) break
            }
            nextCursor = cursor
            // For example, with 3 pages loaded before and the second page now returning no cursor,
            // the loop ends after 2 pages and loadedPages becomes 2.
            loadedPages = deliveredPages
            _uiState.update {
                it.copy(
                    records = items.map { r -> r.toRecordUi() },
                    hasMore = cursor != null,
                    failed = false,
                    offline = false,
                    loadedOnce = true,
                )
            }
        }
    }

    private suspend fun fetchPage(
        cursor: String?,
        silent: Boolean = false,
    ): RecordPageOut? {
        // Each call makes one request of KB_RECORDS_PAGE_SIZE records, starting after cursor, or
        // from the start when cursor is null.
        when (val result = repository.fetchRecordsPage(knowledgeBaseId, cursor, KB_RECORDS_PAGE_SIZE)) {
            is KnowledgeBaseRecordsResult.Loaded -> return result.page
            KnowledgeBaseRecordsResult.NotFound -> {
                JiLiuLog.w(TAG, "库内记录 404,这个库没了 kbId=$knowledgeBaseId,整页转「内容不存在」")
                // Only loading and notFound change, so records already on screen stay in the
                // state.
                _uiState.update { it.copy(loading = false, notFound = true) }
                return null
            }
            is KnowledgeBaseRecordsResult.Failed -> {
                // 游标非法:丢掉游标从第一页重拉
                if (result.error?.code == ErrorCodes.INVALID_CURSOR && cursor != null) {
                    JiLiuLog.w(
                        TAG,
                        "库内记录的游标被服务端判为非法 kbId=$knowledgeBaseId,降级去向:丢掉游标从第一页重拉",
                    )
                    // Recursion happens at most once, because the retry passes cursor = null and
                    // so cannot match this branch again.
                    nextCursor = null
                    loadedPages = 0
                    return fetchPage(cursor = null, silent = silent)
                }
                if (silent) {
                    // 后台重拉失败不必惊扰用户:保留手上已有的列表,只记日志
                    JiLiuLog.d(TAG, "后台刷新库内记录失败,静默保留手上的列表 kbId=$knowledgeBaseId")
                    return null
                }
                _uiState.update {
                    it.copy(
                        loading = false,
                        failed = true,
                        offline = result.error == null,
                        settledOnce = true,
                    )
                }
                return null
            }
        }
    }

    /** SSE 每次建连成功都重拉一次库内记录对账 */
    private fun watchSseReconnects() {
        viewModelScope.launch {
            // Every emission triggers a refresh, which is skipped if a fetch is already running.
            sseClient.connected.collect {
                JiLiuLog.i(TAG, "SSE 建连成功,重拉库内记录对账 kbId=$knowledgeBaseId")
                refreshLoadedPages()
            }
        }
    }

    /** SSE 事件与本库相关时重拉库内记录,无关的事件直接丢 */
    private fun watchSseEvents() {
        viewModelScope.launch {
            // shouldRefreshKbRecords decides from the event, this base's id and json whether the
            // event concerns this base.
            sseClient.events.collect { event ->
                if (!shouldRefreshKbRecords(event, knowledgeBaseId, json)) return@collect
                JiLiuLog.d(
                    TAG,
                    "收到 ${event.event},重拉库内记录列表 kbId=$knowledgeBaseId",
                )
                refreshLoadedPages()
            }
        }
    }

    /**
     * 轮询兜底:列表里有整理中的记录时每 15 秒重拉一次,全整理完停转;
     * 「是否有整理中记录」一变,collectLatest 就取消旧的轮询重新开始。
     */
    private fun pollWhileProcessing() {
        viewModelScope.launch {
            // Mapping to a boolean and dropping repeats keeps the timer from restarting on every
            // list update, including the ones the refresh itself makes.
            uiState
                .map { it.records.any { record -> record.isOrganizing } }
                .distinctUntilChanged()
                .collectLatest { hasOrganizing ->
                    if (!hasOrganizing) {
                        JiLiuLog.d(TAG, "库内没有整理中的记录了,停止 15 秒轮询 kbId=$knowledgeBaseId")
                        return@collectLatest
                    }
                    JiLiuLog.d(
                        TAG,
                        "库内还有整理中的记录,开始 15 秒轮询兜底 kbId=$knowledgeBaseId",
                    )
                    // The loop ends only when collectLatest cancels it because the flag changed,
                    // or when viewModelScope is cancelled. A tick that lands while another fetch
                    // runs does nothing.
                    while (true) {
                        delay(POLL_INTERVAL_MILLIS)
                        refreshLoadedPages()
                    }
                }
        }
    }

    /**
     * 行数据映射:wikiStatus 取记录自带 knowledge_bases 里本库那一项的状态,
     * 找不到本库时为 null(按整理完显示)。
     */
    private fun RecordListItemOut.toRecordUi(): KnowledgeBaseRecordUi {
        // The base id is held as a String, so each entry's id is turned into a string before it is
        // compared.
        val brief = knowledgeBases.firstOrNull { it.id.toString() == knowledgeBaseId }
        if (brief == null) {
            JiLiuLog.d(
                TAG,
                "记录 $id 的 knowledge_bases 里没有本库 kbId=$knowledgeBaseId,降级去向:按整理完显示",
            )
        }
        return KnowledgeBaseRecordUi(
            id = id.toString(),
            title = title,
            sourceType = sourceType,
            status = status,
            failureCode = failureCode,
            createdAt = createdAt,
            wikiStatus = brief?.wikiStatus,
        )
    }

    private companion object {
        const val TAG = "KbDetail"

        // 有整理中记录时的轮询间隔
        const val POLL_INTERVAL_MILLIS = 15_000L
    }
}
