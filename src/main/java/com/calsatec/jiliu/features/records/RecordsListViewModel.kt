/*
 * Builds the records list screen state and handles paste submission, file uploads and record
 * deletion. uiState merges a window of locally stored records with the stored count, the full-pull
 * flag and the sync engine's activity and refresh status, then adds the upload queue's tasks on
 * top. Paging only raises windowLimit, which re-subscribes to the local store without any network
 * call. Pastes and files go to IngestRepository, with files passing through RecordsUploadQueue,
 * after local length, duration, size and quota checks; accepted submissions ask the sync engine to
 * refresh. One-shot messages are nullable StateFlows that the UI clears through the matching
 * onXxxShown callbacks.
 */
package com.calsatec.jiliu.features.records

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.records.data.DeleteRecordResult
import com.calsatec.jiliu.features.records.data.RecordsRepository
import com.calsatec.jiliu.features.records.db.RecordEntity
import com.calsatec.jiliu.features.records.db.RecordsLocalStore
import com.calsatec.jiliu.features.records.db.knowledgeBases
import com.calsatec.jiliu.features.records.ingest.ClientFetchSitesLoader
import com.calsatec.jiliu.features.records.ingest.ClientIngestCodes
import com.calsatec.jiliu.features.records.ingest.IngestQuotaTracker
import com.calsatec.jiliu.features.records.ingest.IngestRepository
import com.calsatec.jiliu.features.records.ingest.MediaDurationReader
import com.calsatec.jiliu.features.records.ingest.SubmitPhase
import com.calsatec.jiliu.features.records.ingest.SubmitSourceResult
import com.calsatec.jiliu.features.records.ingest.UploadFileReader
import com.calsatec.jiliu.features.records.ingest.UploadLimitsLoader
import com.calsatec.jiliu.features.records.ingest.fileTooLargeText
import com.calsatec.jiliu.features.records.ingest.isMediaContentType
import com.calsatec.jiliu.features.records.ingest.mediaTooLongText
import com.calsatec.jiliu.features.records.ingest.toDisplayMinutes
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine
import com.calsatec.jiliu.features.records.sync.SyncActivity
import com.calsatec.jiliu.features.settings.UserRepository
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.RateLimitScopes
import com.calsatec.jiliu.networking.detailInt
import com.calsatec.jiliu.networking.isRateLimited
import com.calsatec.jiliu.networking.rateLimitScope
import com.calsatec.jiliu.support.IdempotencyKeyHolder
import com.calsatec.jiliu.support.containsHttpUrl
import com.calsatec.jiliu.support.holdTrueAtLeast
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * 「记录」列表:
 * - [uiState] 纯转发自本地库(`observeRecords` 前 limit 条)——空库/有数据/加载一律
 *   由本地库 + 同步引擎状态决定。
 * - 下拉 = [syncEngine].`requestRefresh()`;重试 = `requestSync()`;
 *   加载更多 = 抬 [windowLimit] 再 +20(本地,不打接口)。
 * - 粘贴提交走 [IngestRepository];同内容提交幂等键跨重发沿用 [pasteKeys];
 *   上传解析走 [uploadQueue](多文件)。
 */
@HiltViewModel
class RecordsListViewModel @Inject constructor(
    private val localStore: RecordsLocalStore,
    private val recordsRepository: RecordsRepository,
    private val syncEngine: RecordsSyncEngine,
    private val ingestRepository: IngestRepository,
    private val uploadFileReader: UploadFileReader,
    private val mediaDurationReader: MediaDurationReader,
    private val clientFetchSites: ClientFetchSitesLoader,
    private val uploadLimits: UploadLimitsLoader,
    userRepository: UserRepository,
    private val json: Json,
) : ViewModel() {
    // 今日配额
    private val quota = IngestQuotaTracker(userRepository)

    /**
     * Property initializers and init blocks run in the order they are written, so this block can
     * use only the constructor parameters and quota; fields declared below it are not yet set. The
     * two launches are independent coroutines, so neither load waits for the other.
     */
    init {
        // 客户端抓取站点表:进入即拉取
        viewModelScope.launch { clientFetchSites.ensureLoaded() }
        // 上传上限预拉进会话
        viewModelScope.launch { uploadLimits.ensureLoaded() }
    }

    /**
     * Starts at PAGE_SIZE and only ever grows. Each new value makes flatMapLatest in uiState drop
     * the previous observeRecords subscription and open one with the larger limit.
     */
    private val windowLimit = MutableStateFlow(PAGE_SIZE)

    // 同一段粘贴内容(含 force)重发沿用同一幂等键(内容变键随变)
    private val pasteKeys = IdempotencyKeyHolder<Pair<String, Boolean>>("粘贴录入")

    /**
     * A non-null value means a paste submission is in flight. submitPaste uses this as its guard
     * against concurrent submissions, and it is reset to null once the result arrives.
     */
    private val _submitPhase = MutableStateFlow<SubmitPhase?>(null)
    val submitPhase: StateFlow<SubmitPhase?> = _submitPhase.asStateFlow()
    /**
     * Null means no message is pending. A new failure overwrites an unshown one.
     */
    private val _uploadToast = MutableStateFlow<UiText?>(null)
    val uploadToast: StateFlow<UiText?> = _uploadToast.asStateFlow()
    private val _deleteToast = MutableStateFlow<UiText?>(null)
    val deleteToast: StateFlow<UiText?> = _deleteToast.asStateFlow()
    // 正在删除中的记录 id,防止重复发起删除
    private val deletingIds = MutableStateFlow<Set<String>>(emptySet())

    /** 上传提示已展示,清空避免重复展示。 */
    fun onUploadToastShown() {
        _uploadToast.value = null
    }

    // 多文件上传队列
    private val uploadQueue =
        RecordsUploadQueue(
            scope = viewModelScope,
            ingestRepository = ingestRepository,
            fileReader = uploadFileReader,
            onAccepted = { syncEngine.requestRefresh() },
            onFailed = { error -> _uploadToast.value = onSubmitFailed(error) },
        )
    /**
     * Passed straight through from the quota tracker, so the UI sees the same flag that submitFile
     * checks before uploading.
     */
    val ingestQuotaBlocked: StateFlow<Boolean> = quota.ingestBlocked
    val uploads: StateFlow<List<UploadTaskUi>> = uploadQueue.tasks

    /**
     * The inner combine already takes five flows, the largest typed overload, so upload tasks are
     * merged in a second combine. WhileSubscribed keeps the upstream alive for 5 seconds after the
     * last collector leaves, which avoids restarting on a quick resubscribe. Until the first
     * emission, collectors receive a default RecordsListUiState().
     */
    val uiState: StateFlow<RecordsListUiState> =
        combine(
            combine(
                // 每次抬高 windowLimit 重新订阅本地前 limit 条
                windowLimit.flatMapLatest { limit ->
                    localStore.observeRecords(limit).map { limit to it }
                },
                localStore.observeCount(),
                localStore.observeSyncState().map { it.fullPullDone },
                syncEngine.activity,
                syncEngine.refreshing.holdTrueAtLeast(MIN_REFRESH_SPIN_MILLIS),
            ) { rows, count, fullPullDone, activity, refreshing ->
                val (limit, entities) = rows
                // failed is true for any SyncActivity.Failed; offline is true only when that
                // failure also reports offline. For example, a Failed activity with offline=false
                // gives failed=true and offline=false.
                RecordsListUiState(
                    cards = entities.map { it.toCardUi() },
                    cachedCount = count,
                    windowLimit = limit,
                    fullPullDone = fullPullDone,
                    refreshing = refreshing,
                    offline = (activity as? SyncActivity.Failed)?.offline == true,
                    failed = activity is SyncActivity.Failed,
                )
            },
            uploadQueue.tasks,
        ) { baseState, uploads ->
            baseState.copy(uploads = uploads)
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
            RecordsListUiState(),
        )

    // 解析失败记录:每条记录只记一次日志
    private val loggedFailures = mutableSetOf<String>()

    /** 刷新今日配额,并确保上传上限已加载。 */
    fun refreshIngestQuota() {
        // Both jobs run in parallel. Refreshing the quota does not wait for the upload limits to
        // load.
        viewModelScope.launch { quota.refresh() }
        viewModelScope.launch { uploadLimits.ensureLoaded() }
    }

    /** 下拉刷新。 */
    fun refresh() = syncEngine.requestRefresh()

    /** 重试:完整同步。 */
    fun retry() = syncEngine.requestSync()

    /** 加载更多:本地窗口 +20(不打接口)。 */
    fun loadMore() {
        // For example, the window goes 20 → 40 → 60; uiState then re-reads that many rows from the
        // local store.
        windowLimit.update { it + PAGE_SIZE }
    }

    /**
     * 提交粘贴内容。含 http(s) 链接走 [IngestRepository.submitUrl],否则走
     * [IngestRepository.submitText];同内容 + [force] 重发沿用同一幂等键([pasteKeys])。
     * 链接提交进度经 [submitPhase] 更新。
     */
    fun submitPaste(
        text: String,
        force: Boolean = false,
        onResult: (SubmitPasteOutcome) -> Unit,
    ) {
        val trimmed = text.trim()
        // When the input is blank or a submission is already running, the call returns without
        // invoking onResult, so the caller gets no outcome in that case.
        if (trimmed.isEmpty() || _submitPhase.value != null) return

        // Any http(s) link switches the whole paste to the URL route and to the much smaller URL
        // length limit.
        val isUrl = containsHttpUrl(trimmed)
        val kind = if (isUrl) "url" else "text"
        // 含链接按链接上限,纯文本按文本上限;超长本地拦下
        val maxChars = if (isUrl) MAX_URL_TEXT_CHARS else MAX_PLAIN_TEXT_CHARS
        // For example, 10,000 characters that contain a link exceed 8,192 and are rejected here,
        // even though the same text without a link would be allowed up to 200,000.
        if (trimmed.length > maxChars) {
            JiLiuLog.w(
                TAG,
                "粘贴内容超长被本地拦下 kind=$kind 长度=${trimmed.length} 上限=$maxChars",
            )
            onResult(SubmitPasteOutcome.Failed(UiText.Local(R.string.paste_sheet_too_long)))
            return
        }
        JiLiuLog.d(TAG, "粘贴提交分流 kind=$kind 长度=${trimmed.length}")

        // Set synchronously before launching, so a second call made before the coroutine starts
        // already sees a non-null phase and returns.
        _submitPhase.value = SubmitPhase.Submitting
        viewModelScope.launch {
            // 键绑内容+force:改内容或 force 即新键
            val key = pasteKeys.keyFor(trimmed to force)
            // Only the URL route reports intermediate phases through the callback; plain text
            // stays at Submitting until the result arrives.
            val result =
                if (isUrl) {
                    ingestRepository.submitUrl(trimmed, key, force) { phase ->
                        _submitPhase.value = phase
                    }
                } else {
                    ingestRepository.submitText(trimmed, key)
                }
            // Cleared before onResult runs, so a resubmission started from the callback is not
            // blocked by the in-flight guard.
            _submitPhase.value = null
            // 仅 Accepted 时销键;其余结果重发沿用同一键
            if (result is SubmitSourceResult.Accepted) pasteKeys.consume()
            // toOutcome has side effects: Accepted requests a refresh, and Failed records the
            // error with the quota tracker.
            onResult(result.toOutcome())
        }
    }

    /**
     * 上传文件进队列:入队前先读文件信息(大小+MIME)。
     * 音视频先读时长,超过上限本地直接拦下;今日音视频配额已满也本地拦下。
     * 再按 MIME 的大小上限预判。
     */
    fun submitFile(fileUri: String) {
        viewModelScope.launch {
            // When readInfo returns null, the media checks and the size check are all skipped and
            // the file is still enqueued.
            val info = uploadFileReader.readInfo(fileUri)
            var duration: Long? = null
            // The quota and duration checks apply only to audio or video content types.
            if (info != null && isMediaContentType(info.contentType)) {
                // 今日音视频配额已满:本地直接拦下不上传
                if (quota.isMediaParseBlockedNow()) {
                    JiLiuLog.i(TAG, "今日音视频秒数已满,选中的音视频本地拦下 type=${info.contentType}")
                    _uploadToast.value = UiText.Local(R.string.records_quota_media_parse_plain)
                    return@launch
                }
                // A null duration turns off the length check; the file is then enqueued with a
                // null duration.
                duration = mediaDurationReader.durationSeconds(fileUri)
                val maxSeconds = uploadLimits.maxMediaDurationSeconds()
                // For example, duration 4,000 with max 3,600 is blocked. A null or non-positive
                // max turns the check off.
                if (duration != null && maxSeconds != null && maxSeconds > 0 && duration > maxSeconds) {
                    JiLiuLog.i(
                        TAG,
                        "本地拦下:音视频超长 duration=${duration}s max=${maxSeconds}s,未发请求",
                    )
                    _uploadToast.value = mediaTooLongText(maxSeconds)
                    return@launch
                }
            }
            // 按 MIME 各自上限预判;上限未加载则跳过
            val maxBytes = info?.let { uploadLimits.maxSizeBytes(it.contentType) }
            val size = info?.sizeBytes
            // For example, a 30,000,000-byte file against a 25,000,000-byte limit is stopped here,
            // and no request is sent.
            if (size != null && maxBytes != null && size > maxBytes) {
                JiLiuLog.i(TAG, "本地拦下:文件超过上限 size=${size}B max=${maxBytes}B type=${info?.contentType},未发请求")
                _uploadToast.value = fileTooLargeText(maxBytes)
                return@launch
            }
            if (info != null && maxBytes == null) {
                JiLiuLog.d(TAG, "上传上限未加载,跳过本地预判 type=${info.contentType}")
            }
            // 读不到大小/MIME 也照样入队
            uploadQueue.enqueue(fileUri, duration)
        }
    }

    /** 取消某个上传任务。 */
    fun cancelUpload(id: String) = uploadQueue.cancel(id)

    /** 重试某个上传任务。 */
    fun retryUpload(id: String) = uploadQueue.retry(id)

    /** 丢弃某个上传任务。 */
    fun discardUpload(id: String) = uploadQueue.discard(id)

    /** 删除已入库记录:成功后删本地行并请求一轮同步;失败弹提示。 */
    fun deleteRecord(id: String) {
        // Ignores repeated taps on a record whose delete is still running. deletingIds is not
        // exposed, so it acts only as this guard.
        if (id in deletingIds.value) return
        // Marked before launching, so a second call in the same frame is already rejected.
        deletingIds.update { it + id }
        viewModelScope.launch {
            when (val result = recordsRepository.deleteRecord(id)) {
                DeleteRecordResult.Done -> {
                    // The local row is removed only after the server confirms, so a failed delete
                    // leaves the card in place.
                    localStore.deleteRecord(id)
                    syncEngine.requestSync()
                    JiLiuLog.i(TAG, "列表删除记录 $id 成功,本地行已删,已请求一轮增量")
                    _deleteToast.value = UiText.Local(R.string.record_deleted_toast)
                }
                is DeleteRecordResult.Failed -> {
                    // 失败:卡片留着,弹后端提示
                    JiLiuLog.w(
                        TAG,
                        "列表删除记录 $id 失败 code=${result.error?.code} http=${result.error?.status}," +
                            "降级去向:卡片留着,弹后端提示",
                    )
                    // The backend message wins. Without one, a null error shows the network text
                    // and any other error shows the generic text.
                    _deleteToast.value =
                        result.error?.message?.let { UiText.Backend(it) }
                            ?: UiText.Local(
                                if (result.error == null) R.string.error_network else R.string.error_generic,
                            )
                }
            }
            // Runs after both result branches, so the same id can be deleted again after a
            // failure.
            deletingIds.update { it - id }
        }
    }

    /** 删除提示已展示,清空避免重复展示。 */
    fun onDeleteToastShown() {
        _deleteToast.value = null
    }

    // 提交结果 → 粘贴提交结果
    private fun SubmitSourceResult.toOutcome(): SubmitPasteOutcome =
        when (this) {
            is SubmitSourceResult.Accepted -> {
                // Every accepted paste triggers a pull-to-refresh-style sync so the new record can
                // appear in the list.
                syncEngine.requestRefresh()
                SubmitPasteOutcome.Accepted
            }
            is SubmitSourceResult.Duplicate -> SubmitPasteOutcome.Duplicate(recordId, message)
            is SubmitSourceResult.Failed -> SubmitPasteOutcome.Failed(onSubmitFailed(error))
        }

    // 提交失败:记录配额信息并给出提示文案
    private fun onSubmitFailed(error: ApiError?): UiText {
        // Shared by paste failures and upload-queue failures. The quota tracker sees each error
        // before the text is chosen.
        quota.noteFailure(error)
        return failureText(error)
    }

    /**
     * Order of precedence: no error → network text; early-block text; backend message; local text
     * by error code; generic text.
     */
    private fun failureText(error: ApiError?): UiText {
        if (error == null) return UiText.Local(R.string.error_network)
        // Size, duration and quota errors show local text with their limits even when the backend
        // also sent a message.
        earlyBlockText(error)?.let { return it }
        // 后端 message 优先原文;否则按错误码给本地文案
        error.message?.let { return UiText.Backend(it) }
        return when (error.code) {
            ClientIngestCodes.PAGE_FETCH_FAILED -> UiText.Local(R.string.records_page_fetch_failed)
            ClientIngestCodes.PAGE_TOO_LARGE -> UiText.Local(R.string.records_page_too_large)
            ErrorCodes.UNSUPPORTED_CONTENT_TYPE -> UiText.Local(R.string.records_upload_unsupported_type)
            ClientIngestCodes.FILE_UNREADABLE -> UiText.Local(R.string.records_upload_file_unreadable)
            else -> UiText.Local(R.string.error_generic)
        }
    }

    /** 提前拦下的文案:媒体时长/大小超限,以及按 scope 区分的每日限流;
     *  不认识的限流 scope 返回 null,交由后端 message。 */
    private fun earlyBlockText(error: ApiError?): UiText? {
        // A null error gives no early-block text, so the caller falls back to its own handling.
        val e = error ?: return null
        if (e.code == ErrorCodes.MEDIA_TOO_LONG) {
            // Prefers the limit the server put in the error details and falls back to the loaded
            // upload limit; both may be null.
            val max = e.detailInt("max_duration_seconds") ?: uploadLimits.maxMediaDurationSeconds()
            JiLiuLog.w(TAG, "上传被提前拦下 code=${e.code} max_duration=${max}s")
            return mediaTooLongText(max)
        }
        if (e.code == ErrorCodes.FILE_TOO_LARGE) {
            // Converted to Long to match the byte limits that fileTooLargeText takes.
            val maxBytes = e.detailInt("max_size_bytes")?.toLong()
            JiLiuLog.w(TAG, "上传被提前拦下 code=${e.code} max_size=${maxBytes}B")
            return fileTooLargeText(maxBytes)
        }
        // Any other error that is not rate-limited returns null, so failureText moves on to the
        // backend message.
        if (!e.isRateLimited) return null
        val scope = e.rateLimitScope
        val limit = e.detailInt("limit")
        return when (scope) {
            // 两个 scope 的 limit 单位不同(次数/秒),各走各的零参兜底
            RateLimitScopes.INGEST_DAILY -> {
                JiLiuLog.w(TAG, "提交被提前拦下 code=${e.code} scope=$scope limit=$limit")
                limit?.let { UiText.LocalArgs(R.string.records_quota_ingest_daily, it) }
                    ?: UiText.Local(R.string.records_quota_ingest_daily_plain)
            }
            RateLimitScopes.MEDIA_PARSE_SECONDS -> {
                // The limit arrives in seconds and is shown in minutes. A missing limit selects
                // the wording without a number.
                val minutes = limit?.toDisplayMinutes()
                JiLiuLog.w(TAG, "提交被提前拦下 code=${e.code} scope=$scope limit_minutes=$minutes")
                minutes?.let { UiText.LocalArgs(R.string.records_quota_media_parse, it) }
                    ?: UiText.Local(R.string.records_quota_media_parse_plain)
            }
            else -> {
                // Returning null here lets failureText use the backend message, or else the
                // error-code table.
                JiLiuLog.w(TAG, "429 scope=$scope 不认识,降级去向:用后端那句 message")
                null
            }
        }
    }

    // 记录实体 → 卡片渲染模型
    private fun RecordEntity.toCardUi(): RecordCardUi {
        // Set.add returns true only the first time, so each failed id is logged once for the life
        // of this ViewModel, even though this mapping runs on every emission.
        if (status == "failed" && loggedFailures.add(id)) {
            JiLiuLog.d(TAG, "记录解析失败 code=$failureCode recordId=$id")
        }
        return RecordCardUi(
            id = id,
            title = title,
            summary = summary,
            sourceType = sourceType,
            status = status,
            failureCode = failureCode,
            tags = knowledgeBases(json).map { RecordTagUi(it.id.toString(), it.name, it.color) },
            createdAt = createdAt,
        )
    }

    companion object {
        private const val TAG = "Records"
        /**
         * How long uiState keeps collecting after its last subscriber stops, as used by
         * WhileSubscribed.
         */
        private const val STOP_TIMEOUT_MILLIS = 5_000L

        /** 首屏与每次「加载更多」的步长。 */
        const val PAGE_SIZE = 20

        /** 下拉刷新转圈最短展示时长。 */
        private const val MIN_REFRESH_SPIN_MILLIS = 700L

        /** 纯文本粘贴上限。 */
        private const val MAX_PLAIN_TEXT_CHARS = 200_000

        /** 含 http(s) 链接的粘贴上限。 */
        private const val MAX_URL_TEXT_CHARS = 8_192
    }
}
