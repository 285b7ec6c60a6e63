/*
 * Assembles the record detail screen from three sources: the locally stored record, fetches from
 * the backend for detail and summary, and the source-file opener's own state. Each source feeds
 * the combine behind uiState. The private _uiState holds everything fetched from the backend, and
 * every fetch, poll and SSE handler writes into it through update. Construction starts one initial
 * load and several collectors in viewModelScope. The collectors refetch detail while the record is
 * queued or processing, and refetch the summary when the status turns ready, while the detail
 * status stays processing, on terminal SSE events for this record, and after SSE reconnects.
 * Deletion calls the backend first and clears local data only after the backend succeeds.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.image.ImageCache
import com.calsatec.jiliu.features.records.RecordTagUi
import com.calsatec.jiliu.features.records.data.DeleteRecordResult
import com.calsatec.jiliu.features.records.data.RecordDetailResult
import com.calsatec.jiliu.features.records.data.RecordSummaryResult
import com.calsatec.jiliu.features.records.data.RecordsRepository
import com.calsatec.jiliu.features.records.db.RecordEntity
import com.calsatec.jiliu.features.records.db.RecordsLocalStore
import com.calsatec.jiliu.features.records.db.knowledgeBases
import com.calsatec.jiliu.features.records.detail.source.RecordDetailSourceOpener
import com.calsatec.jiliu.features.records.detail.source.SourceOpenEvent
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine
import com.calsatec.jiliu.networking.download.SourceFileStore
import com.calsatec.jiliu.networking.sse.SseClient
import com.calsatec.jiliu.networking.sse.SseEvent
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * 记录详情页的状态。
 *
 * 记录头来自本地库,后台接口补充详情与摘要;打开源文件的一次性事件经 [sourceEvents] 发给页面。
 */
@HiltViewModel
@Suppress("TooManyFunctions")
class RecordDetailViewModel @Inject constructor(
  savedStateHandle: SavedStateHandle,
  private val localStore: RecordsLocalStore,
  private val repository: RecordsRepository,
  private val syncEngine: RecordsSyncEngine,
  private val json: Json,
  private val sseClient: SseClient,
  sourceFileStore: SourceFileStore,
  imageCache: ImageCache,
) : ViewModel() {

  /** 当前打开的记录 ID,由导航路由传入。 */
  val recordId: String =
    checkNotNull(savedStateHandle["recordId"]) { "详情页路由上必须带 recordId" }

  /** 后台拉取的部分(详情、摘要)以及加载、删除、Toast 状态。 */
  private val _uiState = MutableStateFlow(RemoteBits())

  /** 打开源文件的交互;它的界面状态并入 [uiState],一次性事件见 [sourceEvents]。 */
  private val sourceOpener = RecordDetailSourceOpener(
    recordId = recordId,
    repository = repository,
    fileStore = sourceFileStore,
    imageCache = imageCache,
    scope = viewModelScope,
    onToast = { text -> _uiState.update { it.copy(toast = text) } },
    onAddressesRefreshed = { sourceUrl, sourceFileUrl ->
      _uiState.update { it.copy(sourceUrl = sourceUrl, sourceFileUrl = sourceFileUrl) }
    },
  )

  /** 打开源文件的一次性事件,由页面消费。 */
  val sourceEvents: Flow<SourceOpenEvent> = sourceOpener.events

  /** 页面状态:本地头 + 后台补充 + 源文件落地交互。 */
  val uiState: StateFlow<RecordDetailUiState> =
    combine(
      localStore.observeRecord(recordId).map { it?.toHeaderUi() },
      _uiState,
      sourceOpener.ui,
    ) { headerFromDb, bits, src ->
      RecordDetailUiState(
        header = headerFromDb ?: bits.headerFromDetail,
        mimeType = bits.mimeType,
        sourceUrl = bits.sourceUrl,
        sourceFileUrl = bits.sourceFileUrl,
        summary = bits.summary,
        summaryNeverGenerated = bits.summaryNeverGenerated,
        summaryLoadFailed = bits.summaryLoadFailed,
        loading = bits.loading,
        error = bits.error,
        deleting = bits.deleting,
        toast = bits.toast,
        openingSource = src.opening,
        sourceDownload = src.download,
        imageViewerUrl = src.imageViewerUrl,
        textReader = src.textReader,
      )
    }
      .stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
        initialValue = RecordDetailUiState(loading = true),
      )

  /**
   * Every call below launches its own coroutine in viewModelScope, so these loops run side by side
   * and end when the ViewModel is cleared.
   */
  init {
    load()
    watchStatusTurningReady()
    pollDetailWhileProcessing()
    pollSummaryWhileGenerating()

    // 摘要的终结事件和 SSE 重连走单独的收集。
    watchSseEvents()
    watchSseReconnects()
  }

  /**
   * 打开页面时拉一次:先详情,详情 status 为 ready 时再拉一次摘要。
   *
   * 详情失败直接展示错误,不再继续拉摘要。
   */
  fun load() {
    // The initial RemoteBits has loading false, so the call from init passes this check. The
    // loading true in the stateIn initial value belongs only to the exposed flow and does not
    // block it.
    if (_uiState.value.loading) return
    _uiState.update { it.copy(loading = true, error = null) }
    viewModelScope.launch {
      // fetchDetail returns null on NotFound or Failed after it has already cleared loading and
      // set the error, so the summary fetch is skipped.
      val detail = fetchDetail() ?: return@launch
      // Only the exact status string "ready" fetches the summary here. Any other status leaves the
      // summary to the status watcher and the pollers.
      if (detail.status == "ready") fetchSummary()
      _uiState.update { it.copy(loading = false) }
    }
  }

  /** status 推进到 ready 就拉一次摘要。 */
  private fun watchStatusTurningReady() {
    viewModelScope.launch {
      // distinctUntilChanged makes this fetch once per transition into "ready", for example
      // processing then ready. Repeated ready emissions do not refetch, and a missing local record
      // maps to null and never triggers.
      localStore
        .observeRecord(recordId)
        .map { it?.status }
        .distinctUntilChanged()
        .collect { status ->
          if (status == "ready") fetchSummary()
        }
    }
  }

  /**
   * 记录还在处理时每 [DETAIL_POLL_INTERVAL_MILLIS] 重拉一次详情,最多 [MAX_DETAIL_POLL_ROUNDS] 轮;
   * 到了上限就不再轮询。
   */
  private fun pollDetailWhileProcessing() {
    viewModelScope.launch {
      // This flag outlives each collectLatest block. Once all rounds have run, later switches back
      // to processing are ignored; before that, each new processing phase starts counting from
      // round one again.
      var reachedLimit = false
      // The local status wins, and the status from the backend detail is used only when the local
      // record is absent. For example, local null and remote "queued" count as processing.
      combine(
          localStore.observeRecord(recordId).map { it?.status },
          _uiState.map { it.headerFromDetail?.status },
        ) { localStatus, remoteStatus -> localStatus ?: remoteStatus }
        .map { it == "processing" || it == "queued" }
        .distinctUntilChanged()
        .collectLatest { processing ->
          if (!processing || reachedLimit) return@collectLatest
          // Each fetchDetail updates headerFromDetail, which feeds this combine. So a change to a
          // non-processing status emits false and collectLatest cancels the remaining rounds. At
          // most 40 rounds × 15 s, about ten minutes.
          repeat(MAX_DETAIL_POLL_ROUNDS) { round ->
            delay(DETAIL_POLL_INTERVAL_MILLIS)
            JiLiuLog.i(
              TAG,
              "拉详情轮询 第 ${round + 1} 次 recordId=$recordId",
            )
            // The result is ignored; a failure is written to the page error state inside
            // fetchDetail.
            fetchDetail()
          }
          // This line is reached only when all rounds ran without being cancelled.
          reachedLimit = true
          JiLiuLog.w(
            TAG,
            "拉详情达到上限 $MAX_DETAIL_POLL_ROUNDS 次仍未终结,停 recordId=$recordId",
          )
        }
    }
  }

  /**
   * Unlike detail polling there is no round limit. The loop runs until the detail status from the
   * backend leaves "processing" and collectLatest cancels it. Only the remote status is watched,
   * so "queued" or a local status never start it.
   */
  private fun pollSummaryWhileGenerating() {
    viewModelScope.launch {
      _uiState
        .map { it.headerFromDetail?.status == "processing" }
        .distinctUntilChanged()
        .collectLatest { isProcessing ->
          if (!isProcessing) return@collectLatest
          while (true) {
            delay(SUMMARY_POLL_INTERVAL_MILLIS)
            fetchSummary(silent = true)
          }
        }
    }
  }

  /** 拉详情,成功返回关键字段,失败写入页面错误态并返回 null。 */
  private suspend fun fetchDetail(): DetailBits? {
    // NotFound and Failed each end the page loading and record an error instead of returning
    // detail.
    val detail =
      when (val result = repository.fetchRecordDetail(recordId)) {
        is RecordDetailResult.Loaded -> result.detail
        RecordDetailResult.NotFound -> {
          _uiState.update { it.copy(loading = false, error = DetailPageError.NotFound) }
          return null
        }

        is RecordDetailResult.Failed -> {
          // The summary flag is computed from the state before this update. For example, with no
          // summary and summaryNeverGenerated false, summaryLoadFailed becomes true; with a
          // rendered summary it becomes false.
          _uiState.update {
            it.copy(
              loading = false,
              // 没有后台错误体按离线处理,否则是加载失败。
              error = if (result.error == null) DetailPageError.Offline else DetailPageError.LoadFailed,
              // 还没有摘要时一并标成摘要加载失败。
              summaryLoadFailed = it.summary == null && !it.summaryNeverGenerated,
            )
          }
          return null
        }
      }

    // This header is shown only while the local store has no row for this record, because uiState
    // prefers the local header.
    val header =
      RecordHeaderUi(
        title = detail.title,
        summary = detail.summary,
        sourceType = detail.sourceType,
        status = detail.status,
        failureCode = detail.failureCode,
        tags = detail.knowledgeBases.map {
          RecordTagUi(id = it.id.toString(), name = it.name, color = it.color)
        },
        createdAt = detail.createdAt,
      )
    // Clearing error here lets a later successful poll remove an earlier failure. loading is left
    // untouched, and load sets it afterwards.
    _uiState.update {
      it.copy(
        mimeType = detail.mimeType,
        sourceUrl = detail.sourceUrl,
        sourceFileUrl = detail.sourceFileUrl,
        headerFromDetail = header,
        error = null,
      )
    }
    return DetailBits(status = detail.status)
  }

  /**
   * 拉摘要。NotFound 表示还没生成总结。
   *
   * [silent] 为 true 时失败只记日志,页面保持原样;否则清掉摘要并标成加载失败。
   */
  internal suspend fun fetchSummary(silent: Boolean = false) {
    // Each branch sets at most one of summaryNeverGenerated and summaryLoadFailed to true, which
    // keeps the two flags exclusive.
    when (val result = repository.fetchRecordSummary(recordId)) {
      is RecordSummaryResult.Loaded -> {
        val dto = result.summary
        val summaryUi =
          SummaryUi(
            status = dto.status,
            contentMd = dto.contentMd,
            video =
              dto.video?.let {
                VideoUi(
                  embedUrl = it.embedUrl,
                  originalUrl = it.originalUrl,
                  coverUrl = it.coverUrl,
                  seekMode = it.seekMode,
                  seekUrlTemplate = it.seekUrlTemplate,
                  videoWidth = it.videoWidth,
                  videoHeight = it.videoHeight,
                )
              },
            media =
              dto.media?.let {
                MediaUi(
                  mediaType = it.mediaType,
                  mediaUrl = it.mediaUrl,
                  mediaContentType = it.mediaContentType,
                  durationSeconds = it.durationSeconds.toDouble(),
                  coverUrl = it.coverUrl,
                )
              },
            chapters =
              dto.chapters.orEmpty().map { ch ->
                ChapterUi(
                  startSeconds = ch.startSeconds,
                  endSeconds = ch.endSeconds,
                  title = ch.title,
                  summary = ch.summary,
                )
              },
          )
        _uiState.update { it.copy(summary = summaryUi, summaryNeverGenerated = false, summaryLoadFailed = false) }
      }
      RecordSummaryResult.NotFound ->
        _uiState.update { it.copy(summary = null, summaryNeverGenerated = true, summaryLoadFailed = false) }
      is RecordSummaryResult.Failed -> {
        // Silent callers are the pollers, SSE and reconnects. They return before any state update,
        // so a summary already shown survives a transient failure.
        if (silent) {
          // 后台没拿到新摘要,页面已渲染的摘要不动。
          val error = result.error
          // Without an error body the reason is logged as no network; otherwise the HTTP status
          // and code are logged.
          val reason = error?.let { "HTTP ${it.status} ${it.code}" } ?: "网络不通"
          JiLiuLog.w(TAG, "后台重拉总结失败,页面保持原样(等下一次事件、重连或轮询) recordId=$recordId 原因=$reason")
          return
        }
        _uiState.update { it.copy(summary = null, summaryNeverGenerated = false, summaryLoadFailed = true) }
      }
    }
  }

  /** SSE 终结事件命中本记录时静默重拉总结。 */
  internal suspend fun onSseEvent(event: SseEvent) {
    // Three filters in turn: non-terminal event names, data that fails to parse, and events for
    // other records are all dropped without a fetch.
    if (!RecordSummaryEvents.isTerminal(event.event)) return
    val record = parseRecordSummaryEvent(json, event.data) ?: return
    if (record.recordId != recordId) return
    JiLiuLog.i(TAG, "收到 ${event.event},重拉总结 recordId=$recordId")
    fetchSummary(silent = true)
  }

  /** SSE 重连对账:记录已就绪且没在加载时静默补拉一次总结,补上重连期间漏掉的终结事件。 */
  internal suspend fun onSseReconnected() {
    // first() takes the current local record once. The status from the backend detail is the
    // fallback when no local row exists.
    val status = localStore.observeRecord(recordId).first()?.status
      ?: _uiState.value.headerFromDetail?.status
    if (status != "ready") {
      JiLiuLog.d(TAG, "SSE 重连,记录还没入库完成,不拉总结 recordId=$recordId")
      return
    }
    // While the initial load is running, it fetches the summary itself if the record is ready, so
    // this skips a duplicate request.
    if (_uiState.value.loading) return
    JiLiuLog.d(TAG, "SSE 重连,重拉总结对账 recordId=$recordId")
    fetchSummary(silent = true)
  }

  /** 收终结事件:命中本记录就重拉总结。 */
  private fun watchSseEvents() {
    // Events are handled one at a time; the suspending fetchSummary delays collection of the next
    // event.
    viewModelScope.launch { sseClient.events.collect { onSseEvent(it) } }
  }

  /** 收重连信号:对账漏掉的终结事件。 */
  private fun watchSseReconnects() {
    // Each value emitted by connected triggers one reconciliation attempt.
    viewModelScope.launch { sseClient.connected.collect { onSseReconnected() } }
  }

  /** 播放地址可能过期时重拉一次总结换新地址。 */
  fun reloadSummaryForFreshMediaUrl() {
    JiLiuLog.i(TAG, "播放地址可能过期了,重拉总结换新地址 recordId=$recordId")
    // This fetch is not silent, so a failure clears the shown summary and marks it as failed to
    // load.
    viewModelScope.launch { fetchSummary() }
  }

  /**
   * Carries only the status back to load, which decides whether to fetch the summary.
   */
  private data class DetailBits(
    val status: String,
  )

  /** 用户点「预览源文件」时按地址和 MIME 类型打开源文件。 */
  fun openSource() {
    /**
     * Uses the addresses as last written, either by fetchDetail or by the opener's
     * onAddressesRefreshed callback.
     */
    val ui = _uiState.value
    /**
     * The MIME type lets the opener choose how to present the file.
     */
    sourceOpener.open(ui.sourceUrl, ui.sourceFileUrl, ui.mimeType)
  }

  /** 取消正在进行的源文件下载。 */
  fun cancelSourceDownload() = sourceOpener.cancelDownload()

  /** 下载失败后重试源文件下载。 */
  fun retrySourceDownload() = sourceOpener.retryDownload()

  /** 关闭内置大图预览。 */
  fun closeImageViewer() = sourceOpener.closeImageViewer()

  /** 关闭内置文本阅读页。 */
  fun closeTextReader() = sourceOpener.closeTextReader()

  /** 系统找不到能打开源文件的应用,告知用户。 */
  fun onNoAppToOpenSource() = sourceOpener.onNoAppToOpen()

  /**
   * 确认删除后调用。成功才回调 [onDeleted] 让页面返回列表;失败留在本页并弹提示,交给用户重试。
   */
  fun delete(onDeleted: () -> Unit) {
    // 正在删除时不重复发起。
    if (_uiState.value.deleting) return
    // The old toast is cleared so a failure toast from an earlier attempt does not linger.
    // deleting blocks repeated taps until the request ends.
    _uiState.update { it.copy(deleting = true, toast = null) }
    viewModelScope.launch {
      when (val result = repository.deleteRecord(recordId)) {
        // Done falls through to the local cleanup below; only Failed returns early.
        DeleteRecordResult.Done -> Unit
        is DeleteRecordResult.Failed -> {
          // A backend message is preferred. With no error body the network string is shown, and an
          // error without a message shows the generic string.
          _uiState.update {
            it.copy(
              deleting = false,
              toast =
                result.error?.message?.let { message -> UiText.Backend(message) }
                  ?: UiText.Local(
                    if (result.error == null) R.string.error_network else R.string.error_generic,
                  ),
            )
          }
          return@launch
        }
      }
      // 服务端已删，同步删本地缓存，列表不再显示这条
      localStore.deleteRecord(recordId)
      // The sync request runs after the local row is removed, so the record list no longer holds
      // this record when it refreshes.
      syncEngine.requestSync()
      _uiState.update { it.copy(deleting = false) }
      // Runs on the coroutine after deleting is reset, so the screen sees a settled state when it
      // navigates away.
      onDeleted()
    }
  }

  /** Toast 已展示过,清掉。 */
  fun onToastShown() = _uiState.update { it.copy(toast = null) }

  /**
   * The local row is mapped the same way as the detail from the backend; its tags are decoded with
   * the injected json through knowledgeBases.
   */
  internal fun RecordEntity.toHeaderUi() =
    RecordHeaderUi(
      title = title,
      summary = summary,
      sourceType = sourceType,
      status = status,
      failureCode = failureCode,
      tags = knowledgeBases(json).map {
        RecordTagUi(id = it.id.toString(), name = it.name, color = it.color)
      },
      createdAt = createdAt,
    )

  /**
   * Everything uiState takes from backend fetches and user actions. Each write goes through
   * _uiState.update, so concurrent pollers and handlers do not overwrite each other's fields.
   */
  internal data class RemoteBits(
    val mimeType: String? = null,
    val sourceUrl: String? = null,
    val sourceFileUrl: String? = null,
    val headerFromDetail: RecordHeaderUi? = null,
    val summary: SummaryUi? = null,
    /** 摘要接口返回 NotFound(还没生成总结);与 [summaryLoadFailed] 互斥。 */
    val summaryNeverGenerated: Boolean = false,
    val summaryLoadFailed: Boolean = false,
    val loading: Boolean = false,
    val error: DetailPageError? = null,
    val deleting: Boolean = false,
    val toast: UiText? = null,
  )

  companion object {
    private const val TAG = "RecordDetail"

    // WhileSubscribed keeps the combined upstream collected for five seconds after the last
    // subscriber leaves, so a brief gap does not restart the local query and the opener state.
    private const val STOP_TIMEOUT_MILLIS = 5_000L

    /** 摘要生成中时重拉摘要的间隔。 */
    const val SUMMARY_POLL_INTERVAL_MILLIS: Long = 15_000L

    /** 记录处理中时拉详情的间隔。 */
    const val DETAIL_POLL_INTERVAL_MILLIS: Long = 15_000L

    /** 拉详情轮询的上限(40 次 ≈ 10 分钟)。 */
    const val MAX_DETAIL_POLL_ROUNDS: Int = 40
  }
}
