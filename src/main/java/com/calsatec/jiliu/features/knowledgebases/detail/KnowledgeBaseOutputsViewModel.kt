/*
 * Keeps one knowledge base's output list, paging it by cursor and overlaying the tracker's live
 * progress for the UI. load fetches page one, loadMore appends the next page, and
 * refreshLoadedPages silently refetches every page held. All three share loadingJob, so a request
 * made while a fetch runs is dropped, not queued. fetchPage turns each repository result into
 * state, restarting from page one when a cursor is rejected. SSE output events, each SSE
 * connection and a 15-second poll while cards are processing all trigger the silent refresh.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.api.models.OutputPageOut
import com.calsatec.jiliu.features.outputs.OutputCardUi
import com.calsatec.jiliu.features.outputs.OutputEvents
import com.calsatec.jiliu.features.outputs.OutputStatus
import com.calsatec.jiliu.features.outputs.data.OUTPUTS_PAGE_SIZE
import com.calsatec.jiliu.features.outputs.data.OutputLabelsLoader
import com.calsatec.jiliu.features.outputs.data.OutputsPageResult
import com.calsatec.jiliu.features.outputs.data.OutputsRepository
import com.calsatec.jiliu.features.outputs.isOutputEvent
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker
import com.calsatec.jiliu.features.outputs.withProgress
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.sse.SseClient
import com.calsatec.jiliu.support.log.JiLiuLog

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 「库内输出」tab 的 ViewModel。
 *
 * 按游标分页拉本库的输出(每页 20),`kbId` 从导航参数读。
 *
 * 列表靠三条路保持新鲜,都是静默重拉已加载的页数:
 * - SSE 产物事件(progress 除外);
 * - SSE 每次连上;
 * - 列表里还有生成中的输出时,每 15 秒轮询一次。
 */
@HiltViewModel
class KnowledgeBaseOutputsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: OutputsRepository,
    private val sseClient: SseClient,
    progressTracker: OutputProgressTracker,
) : ViewModel() {

    /**
     * kbId is a required navigation argument; construction throws IllegalStateException if it is
     * absent.
     */
    private val knowledgeBaseId: String = checkNotNull(savedStateHandle.get<String>("kbId"))

    // 数据源:列表 + 各种 flag;对外的 uiState 在它之上叠加进度。
    private val _uiState = MutableStateFlow(KnowledgeBaseOutputsUiState())

    /**
     * 对外只读快照。`combine` 把 progress tracker 的实时进度叠加到生成中的输出上。
     */
    val uiState: StateFlow<KnowledgeBaseOutputsUiState> =
        combine(_uiState, progressTracker.progress) { state, progress ->
            state.copy(
                outputs = state.outputs.withProgress(progress),
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = KnowledgeBaseOutputsUiState(),
        )

    /**
     * Cursor for the page after the last one loaded; null means no further page or nothing loaded
     * yet, and loadMore then does nothing.
     */
    private var nextCursor: String? = null
    /**
     * A refresh triggered while this job is active is skipped entirely, so that trigger's update
     * waits for the next event, connection or poll tick.
     */
    private var loadingJob: Job? = null

    /**
     * 已经拉了几页——后台刷新按这个页数从第一页重拉回来。
     */
    private var loadedPages = 0

    /**
     * loadLabels only asks it to load; the label maps reach _uiState through its labels flow,
     * collected in watchLabels.
     */
    private val labelsLoader = OutputLabelsLoader(repository)

    /**
     * load runs before the watchers start, so the first fetch already holds loadingJob and any SSE
     * connection or event arriving meanwhile skips its refresh.
     */
    init {
        load()
        watchLabels()
        watchSseEvents()
        watchSseReconnects()
        pollWhileProcessing()
    }

    fun load() {
        // Labels are requested on every call, even when the list fetch below is skipped because
        // another fetch is running.
        loadLabels()
        if (loadingJob?.isActive == true) return
        // Clears failed and offline before fetching so a retry from the error view switches to the
        // skeleton while outputs are empty.
        _uiState.update { it.copy(loading = true, failed = false, offline = false) }
        loadingJob = viewModelScope.launch {
            JiLiuLog.d(TAG, "拉库内输出第 1 页 kbId=$knowledgeBaseId")
            // On null, fetchPage has already set notFound or failed and cleared loading; with a
            // null cursor the invalid-cursor fallback cannot apply.
            val page = fetchPage(cursor = null) ?: return@launch
            nextCursor = page.nextCursor
            loadedPages = 1
            // Replaces the list instead of appending, so a reload discards pages loadMore had
            // added and loadedPages restarts at 1.
            _uiState.update {
                it.copy(
                    loading = false,
                    outputs = page.items.map { item -> item.toCardUi() },
                    hasMore = page.nextCursor != null,
                    failed = false,
                    offline = false,
                    loadedOnce = true,
                )
            }
        }
    }

    fun loadMore() {
        val cursor = nextCursor ?: return
        if (loadingJob?.isActive == true) return
        // loadingMore is cleared right after the fetch whatever its result, so the footer spinner
        // cannot stick on failure or not-found.
        _uiState.update { it.copy(loadingMore = true) }
        loadingJob = viewModelScope.launch {
            JiLiuLog.d(TAG, "拉库内输出第 ${loadedPages + 1} 页 kbId=$knowledgeBaseId")
            val page = fetchPage(cursor = cursor)
            _uiState.update { it.copy(loadingMore = false) }
            // With cards already listed, the failed flag fetchPage sets here does not trigger
            // showError, since that needs an empty list.
            if (page == null) return@launch
            nextCursor = page.nextCursor
            // loadedPages is 0 here only when fetchPage fell back to page one.
            val restarted = loadedPages == 0
            loadedPages += 1
            _uiState.update {
                it.copy(
                    outputs = if (restarted) {
                        page.items.map { item -> item.toCardUi() }
                    } else {
                        it.outputs + page.items.map { item -> item.toCardUi() }
                    },
                    hasMore = page.nextCursor != null,
                    failed = false,
                    offline = false,
                )
            }
        }
    }

    // ── 随动:上游变了此处自刷 ──────────────────────────────────────────

    /** 刚提交过一次生成:重拉已加载页。 */
    fun onOutputCreated() {
        JiLiuLog.d(TAG, "刚提交过一次生成,重拉库内输出列表 kbId=$knowledgeBaseId")
        refreshLoadedPages()
    }

    /** 刚删掉一份输出:重拉已加载页。 */
    fun onOutputDeleted() {
        JiLiuLog.d(TAG, "刚删掉一份输出,重拉库内输出列表 kbId=$knowledgeBaseId")
        refreshLoadedPages()
    }

    private fun refreshLoadedPages() {
        loadLabels()
        if (loadingJob?.isActive == true) return
        // At least one page is fetched, so a refresh after a failed first load still retries page
        // one; with 3 pages loaded it refetches pages 1 to 3 from the start.
        val pages = loadedPages.coerceAtLeast(1)
        loadingJob = viewModelScope.launch {
            val items = mutableListOf<OutputListItemOut>()
            var cursor: String? = null
            var fetched = 0
            while (fetched < pages) {
                val page = fetchPage(cursor, silent = true) ?: return@launch
                // A non-null cursor means a later iteration, and loadedPages can be 0 then only if
                // fetchPage just reset it, because starting from 0 pages allows a single
                // cursor-less fetch.
                if (cursor != null && loadedPages == 0) {
                    // fetchPage fell back to page one after a rejected cursor; keep only that page.
                    items.clear()
                    items += page.items
                    fetched = 1
                    cursor = page.nextCursor
                    break
                }
                items += page.items
                fetched += 1
                cursor = page.nextCursor
                // Stops early when the server now has fewer pages, e.g. 3 held but only 2
                // returned, so loadedPages shrinks to 2.
                if (cursor == null || fetched >= pages) break
            }
            // Reached only when every page succeeded; a failed page returns from the launch above,
            // keeping the list already shown.
            nextCursor = cursor
            loadedPages = fetched
            _uiState.update {
                it.copy(
                    outputs = items.map { item -> item.toCardUi() },
                    hasMore = cursor != null,
                    failed = false,
                    offline = false,
                    loadedOnce = true,
                )
            }
        }
    }

    // ── 拉一页:静默刷失败不动界面 ──────────────────────────────────────

    /**
     * 拉一页库内输出,失败分流,失败时返回 null。
     *
     * - [OutputsPageResult.Loaded]：返回这一页。
     * - [OutputsPageResult.NotFound]：查无此库 → 整页示「内容不存在」(notFound)。
     * - [OutputsPageResult.Failed] 游标非法(InvalidCursor):丢掉游标从第一页重拉。
     * - [OutputsPageResult.Failed] 其他:前台置 failed;静默刷只记日志。
     */
    private suspend fun fetchPage(cursor: String?, silent: Boolean = false): OutputPageOut? {
        when (val result = repository.fetchKnowledgeBasePage(knowledgeBaseId, cursor, OUTPUTS_PAGE_SIZE)) {
            is OutputsPageResult.Loaded -> return result.page
            // notFound is set regardless of silent, so even a background refresh switches the page
            // to the not-found view.
            OutputsPageResult.NotFound -> {
                JiLiuLog.w(TAG, "库内输出 404,这个库没了 kbId=$knowledgeBaseId,整页转「内容不存在」")
                _uiState.update {
                    it.copy(
                        loading = false,
                        notFound = true,
                    )
                }
                return null
            }
            is OutputsPageResult.Failed -> {
                val error = result.error
                // 游标非法:丢掉游标从第一页重拉;cursor 已为 null 时不再进这条,不会无限递归。
                if (error?.code == ErrorCodes.INVALID_CURSOR && cursor != null) {
                    JiLiuLog.w(TAG, "库内输出的游标被服务端判为非法 kbId=$knowledgeBaseId,降级去向:丢掉游标从第一页重拉")
                    nextCursor = null
                    loadedPages = 0
                    // silent is passed through, so a background refresh that falls back still
                    // hides its failure; callers detect the fallback by loadedPages being 0.
                    return fetchPage(cursor = null, silent = silent)
                }
                if (!silent) {
                    // A Failed result without an error object sets offline as well as failed; one
                    // carrying an error sets failed only.
                    _uiState.update {
                        it.copy(
                            loading = false,
                            failed = true,
                            offline = error == null,
                        )
                    }
                } else {
                    JiLiuLog.d(TAG, "后台刷新库内输出失败,静默保留手上的列表 kbId=$knowledgeBaseId")
                }
                return null
            }
        }
    }

    // ── 选项标签 ──────────────────────────────────────────────────────

    private fun loadLabels() {
        viewModelScope.launch { labelsLoader.ensureLoaded() }
    }

    private fun watchLabels() {
        viewModelScope.launch {
            labelsLoader.labels.collect { labels ->
                _uiState.update {
                    it.copy(
                        docTypeLabels = labels.docTypes,
                        imageStyleLabels = labels.imageStyles,
                    )
                }
            }
        }
    }

    // ── SSE:收到产物事件(progress 除外)就静默重拉已加载页 ─────────────
    private fun watchSseEvents() {
        viewModelScope.launch {
            sseClient.events.collect {
                // Progress events are ignored here because progress reaches the cards through the
                // tracker in the uiState combine, not through a refetch.
                if (!isOutputEvent(it.event)) return@collect
                if (OutputEvents.isProgress(it.event)) {
                    JiLiuLog.d(TAG, "跳过 output.progress,不重拉库内输出列表 kbId=$knowledgeBaseId")
                    return@collect
                }
                JiLiuLog.d(TAG, "收到 ${it.event},重拉库内输出列表 kbId=$knowledgeBaseId")
                refreshLoadedPages()   // 静默刷新:失败保留手上的列表
            }
        }
    }

    // SSE 每次连上都重拉已加载页,补上断连期间可能漏掉的事件。
    private fun watchSseReconnects() {
        viewModelScope.launch {
            // Every emission triggers a refresh, including the first connection, which is skipped
            // if the initial load is still running.
            sseClient.connected.collect {
                JiLiuLog.i(TAG, "SSE 建连成功,重拉库内输出对账 kbId=$knowledgeBaseId")
                refreshLoadedPages()   // 静默刷新:失败保留手上的列表
            }
        }
    }

    // ── 兜底轮询:列表里有生成中的输出就每 15s 重拉已加载页,没有了就停 ──────
    // distinctUntilChanged 让轮询只在「有无生成中」切换时重启。
    private fun pollWhileProcessing() {
        viewModelScope.launch {
            var polling = false
            // Reads _uiState, so tracker progress ticks never reach this map; collectLatest
            // cancels the running poll loop whenever the flag flips, ending polling at its next
            // suspension.
            _uiState.map { s -> s.outputs.any { it.isProcessing } }
                .distinctUntilChanged()
                .collectLatest { hasActive ->
                if (!hasActive) {
                    if (polling) {
                        polling = false
                        JiLiuLog.d(TAG, "库内没有生成中的输出了,停止 15 秒轮询 kbId=$knowledgeBaseId")
                    }
                    return@collectLatest
                }
                polling = true
                JiLiuLog.d(TAG, "库内还有生成中的输出,开始 15 秒轮询兜底 kbId=$knowledgeBaseId")
                // Each tick waits first, so the first poll comes 15 s after processing appears; a
                // tick landing while another fetch runs is skipped by refreshLoadedPages.
                while (true) {
                    delay(POLL_INTERVAL_MILLIS)
                    refreshLoadedPages()
                }
            }
        }
    }

    private companion object {
        const val TAG = "KbOutputs"
        /** 有生成中输出时的轮询间隔。 */
        const val POLL_INTERVAL_MILLIS = 15_000L
    }
}

private fun OutputListItemOut.toCardUi(): OutputCardUi {
    // Maps one API item to a card field by field; only id is converted, with toString, and status
    // is copied as received after the OutputStatus check.
    OutputStatus.logIfUnknown(this.status)
    return OutputCardUi(
        id = this.id.toString(),
        title = this.title,
        outputType = this.outputType,
        status = this.status,
        topic = this.topic,
        createdAt = this.createdAt,
        durationSeconds = this.durationSeconds,
        docType = this.docType,
        imageStyle = this.imageStyle,
    )
}
