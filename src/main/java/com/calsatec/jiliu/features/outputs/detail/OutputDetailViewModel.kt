/*
 * Holds the output detail page's state and keeps it in step with the server. A private
 * MutableStateFlow holds the fetched detail and flags, and uiState combines it with label names
 * and live progress while the UI subscribes. Three kinds of trigger share one loading job: load,
 * resume, and SSE terminal events or reconnects. A trigger that arrives while a fetch runs is
 * dropped. Deletion runs on its own, guarded by the deleting flag, and reports failure as a
 * one-shot toast that the UI clears through onToastShown.
 */
package com.calsatec.jiliu.features.outputs.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.OutputDetailOut
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.outputs.OutputEvents
import com.calsatec.jiliu.features.outputs.OutputStatus
import com.calsatec.jiliu.features.outputs.data.DeleteOutputResult
import com.calsatec.jiliu.features.outputs.data.OutputDetailResult
import com.calsatec.jiliu.features.outputs.data.OutputLabelsLoader
import com.calsatec.jiliu.features.outputs.data.OutputsRepository
import com.calsatec.jiliu.features.outputs.parseOutputTerminal
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker
import com.calsatec.jiliu.networking.sse.SseClient
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * 产出详情页的 ViewModel:路由参数 outputId 决定看哪份产出,`GET outputs/{id}` 拉详情。
 *
 * - 生成中的产出叠加 [OutputProgressTracker] 的实时进度;
 * - 收到本产出的 `output.done` / `output.failed`、SSE 每次连上、页面每次回到前台,都静默重拉一次详情;
 *   静默重拉失败不动界面;
 * - 删除经 [OutputDeleter] 串联(云端 → 本地缓存 → 同步 → 清进度),失败留在本页弹提示。
 */
@HiltViewModel
class OutputDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: OutputsRepository,
    private val sseClient: SseClient,
    private val json: Json,
    progressTracker: OutputProgressTracker,
    private val deleter: OutputDeleter,
) : ViewModel() {

    /**
     * A missing "outputId" argument throws IllegalStateException when the ViewModel is built.
     */
    private val outputId: String = checkNotNull(savedStateHandle["outputId"]) { "产出详情页路由上必须带 outputId" }

    // 数据源:详情 + 各种 flag;对外的 uiState 在它之上叠加展示名与进度。
    private val _uiState = MutableStateFlow(OutputDetailUiState())

    /**
     * Labels load apart from the detail fetch. Both load and onResumed request them, and they
     * reach the UI through combine.
     */
    private val labelsLoader = OutputLabelsLoader(repository)

    /**
     * 对外只读快照:进度只叠加在生成中的产出上,其余状态恒为 null。
     */
    val uiState: StateFlow<OutputDetailUiState> =
        combine(_uiState, labelsLoader.labels, progressTracker.progress) { state, labels, progress ->
            state.copy(
                docTypeLabels = labels.docTypes,
                imageStyleLabels = labels.imageStyles,
                progress = if (state.isProcessing) progress[outputId] else null,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
            initialValue = OutputDetailUiState(),
        )

    /** 首次加载与静默重拉共用:同一时间只跑一个请求,在途时新的触发直接丢掉。 */
    private var loadingJob: Job? = null

    /**
     * Starts the first fetch and the two SSE collectors in viewModelScope, so all of them end when
     * the ViewModel is cleared.
     */
    init {
        load()
        watchSseEvents()
        watchSseReconnects()
    }

    /** 首次加载 / 失败后重试:置加载态再拉详情。 */
    fun load() {
        loadLabels()
        // A retry during a fetch is ignored, although labels were still requested above. The flags
        // are reset only when a new fetch actually starts.
        if (loadingJob?.isActive == true) return
        _uiState.update { it.copy(loading = true, failed = false, offline = false) }
        // With silent = false, a failure switches the page to the failed or offline state.
        loadingJob = viewModelScope.launch { fetchDetail(silent = false) }
    }

    /** 页面每次回到前台:加载成功过才静默重拉一次对账。 */
    fun onResumed() {
        loadLabels()
        // Before the first success the page shows loading or failure and retries go through load,
        // so resume does nothing in that case.
        if (!_uiState.value.loadedOnce) return
        refresh()
    }

    fun delete(onDeleted: () -> Unit) {
        // 防重入:deleting 在 launch 前同步置上,删除在途时再点直接返回。
        if (_uiState.value.deleting) return
        // Clearing any old toast makes sure a repeated failure with the same message still
        // produces a new state.
        _uiState.update { it.copy(deleting = true, toast = null) }
        viewModelScope.launch {
            when (val result = deleter.delete(outputId)) {
                DeleteOutputResult.Done -> {
                    // 先松开防抖再回调
                    _uiState.update { it.copy(deleting = false) }
                    onDeleted()
                }
                is DeleteOutputResult.Failed -> {
                    // 后端给了可读文案就原样显示;没回应(null)按网络问题,其余走通用文案。
                    val error = result.error
                    // A blank backend message counts as none. A message of spaces selects
                    // error_generic, while a null error selects error_network.
                    val message = error?.message?.takeIf { it.isNotBlank() }?.let { UiText.Backend(it) }
                        ?: UiText.Local(if (error == null) R.string.error_network else R.string.error_generic)
                    _uiState.update { it.copy(deleting = false, toast = message) }
                }
            }
        }
    }

    fun onToastShown() = _uiState.update { it.copy(toast = null) }

    /** 静默重拉:失败只记日志,保留手上的内容。 */
    private fun refresh() {
        // Unlike load, this leaves loading, failed and offline as they are, so the page keeps its
        // content while the fetch runs.
        if (loadingJob?.isActive == true) return
        loadingJob = viewModelScope.launch { fetchDetail(silent = true) }
    }

    private suspend fun fetchDetail(silent: Boolean) {
        when (val result = repository.fetchDetail(outputId)) {
            is OutputDetailResult.Loaded -> {
                val detail = result.detail
                OutputStatus.logIfUnknown(detail.status)
                _uiState.update {
                    // applyTo copies only server fields, so deleting, toast and notFound carry
                    // over from the previous state.
                    detail.applyTo(it).copy(
                        loading = false,
                        failed = false,
                        offline = false,
                        loadedOnce = true,
                    )
                }
            }
            OutputDetailResult.NotFound -> {
                // Silent refreshes switch to not-found too: the output is gone either way.
                JiLiuLog.w(TAG, "产出详情 404,这份产出没了 outputId=$outputId,整页转「内容不存在」")
                // notFound is set but loadedOnce is left alone. If the page had loaded before,
                // resume and reconnect refreshes keep running after the 404.
                _uiState.update { it.copy(loading = false, notFound = true) }
            }
            is OutputDetailResult.Failed -> {
                if (silent) {
                    JiLiuLog.d(TAG, "后台刷新产出详情失败,静默保留手上的内容 outputId=$outputId")
                } else {
                    _uiState.update {
                        // offline is true only when the failure carries no error. This is the same
                        // network-versus-generic split that delete uses.
                        it.copy(loading = false, failed = true, offline = result.error == null)
                    }
                }
            }
        }
    }

    private fun loadLabels() {
        // This is launched outside loadingJob, so the single-fetch rule never drops a label load.
        viewModelScope.launch { labelsLoader.ensureLoaded() }
    }

    /** 本产出的终态事件(完成 / 失败)到了就重拉详情;进度帧由 tracker 叠加,不重拉。 */
    private fun watchSseEvents() {
        viewModelScope.launch {
            sseClient.events.collect { event ->
                if (event.event != OutputEvents.DONE && event.event != OutputEvents.FAILED) return@collect
                val terminal = parseOutputTerminal(json, event.data) ?: return@collect
                if (terminal.outputId != outputId) return@collect
                JiLiuLog.d(TAG, "收到 ${event.event},重拉产出详情 outputId=$outputId")
                refresh()
            }
        }
    }

    /** SSE 每次连上都对账一次,补上断连期间可能漏掉的终态事件(首次加载成功过才做)。 */
    private fun watchSseReconnects() {
        viewModelScope.launch {
            // The emitted value is ignored; the code treats every emission as a reason to check.
            sseClient.connected.collect {
                if (_uiState.value.loadedOnce) refresh()
            }
        }
    }

    /**
     * Page ids and the knowledge base id are turned into strings for the UI, and a null
     * knowledgeBaseId stays null.
     */
    private fun OutputDetailOut.applyTo(state: OutputDetailUiState) = state.copy(
        outputType = outputType,
        title = title,
        status = status,
        failureCode = failureCode,
        topic = topic,
        createdAt = createdAt,
        docType = docType,
        imageStyle = imageStyle,
        contentMd = contentMd,
        imageUrl = imageUrl,
        imageRatio = imageRatio,
        citedPages = citedPages.map { CitedPageUi(it.pageId.toString(), it.pageType, it.title) },
        knowledgeBaseId = knowledgeBaseId?.toString(),
    )

    private companion object {
        const val TAG = "OutputDetail"
        // Keeps the combined upstream alive for 5 seconds after the last subscriber leaves, so a
        // short gap such as a rotation does not restart it.
        const val STOP_TIMEOUT_MILLIS = 5_000L
    }
}
