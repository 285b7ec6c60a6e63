/*
 * Works out how to show a record's source and carries it out. open() picks one of four outcomes: a
 * browser event, an image viewer address, a text reader, or a handoff to a system app. It tries
 * local caches first and otherwise refetches the record detail for fresh addresses. Screen state
 * is held in ui, while one-shot actions go out through events, which the caller must collect.
 * Downloads run in downloadJob and stream progress into ui.download, and pending keeps the last
 * downloaded plan for retryDownload.
 */
package com.calsatec.jiliu.features.records.detail.source

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.image.ImageCache
import com.calsatec.jiliu.features.records.data.RecordDetailResult
import com.calsatec.jiliu.features.records.data.RecordsRepository
import com.calsatec.jiliu.networking.download.DownloadProgress
import com.calsatec.jiliu.networking.download.SourceFileStore
import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 查看记录的来源:有原页面就开网页,否则先读本地缓存的原件;
 *  本地没有时现拉一次最新的原件地址再打开/下载,并把新地址回调给调用方。 */
class RecordDetailSourceOpener(
    private val recordId: String,
    private val repository: RecordsRepository,
    private val fileStore: SourceFileStore,
    private val imageCache: ImageCache,
    private val scope: CoroutineScope,
    private val onToast: (UiText) -> Unit,
    private val onAddressesRefreshed: (sourceUrl: String?, sourceFileUrl: String?) -> Unit,
) {
    private val _ui = MutableStateFlow(SourceOpenUi())
    val ui: StateFlow<SourceOpenUi> = _ui.asStateFlow()

    /**
     * Buffered, so send from open or deliver does not wait for a collector unless the buffer is
     * full; receiveAsFlow hands each event to just one collector.
     */
    private val _events = Channel<SourceOpenEvent>(Channel.BUFFERED)
    val events: Flow<SourceOpenEvent> = _events.receiveAsFlow()

    private var downloadJob: Job? = null

    private var openJob: Job? = null

    /** 下载中那一刻记下的是啥,取消后如果点重试,知道该再拉哪里 */
    private var pending: SourceOpenPlan? = null

    /** 点"查看来源" → 照 [sourceOpenPlan] 的判定走:有原页面就开外面的网页,
     *  没有就先看本地缓存的原件;缓存没有时先拉一份最新原件地址,再用新地址打开/下载。 */
    fun open(sourceUrl: String?, sourceFileUrl: String?, mimeType: String?) {
        // Re-entry guard: a fetch in flight, a download bar (even a failed one) or a running open
        // job makes this call do nothing, so the user must cancel a failed download before opening
        // again.
        if (_ui.value.opening || _ui.value.download != null || openJob?.isActive == true) return
        openJob = scope.launch {
            // 有原页面地址就直接开外面的网页
            if (!sourceUrl.isNullOrBlank()) {
                val plan = SourceOpenPlan.Browser(sourceUrl)
                logPlan(plan, cacheHit = false, mimeType = mimeType)
                _events.send(SourceOpenEvent.Browser(plan.url))
                return@launch
            }
            // sourceUrl is passed as null because the browser case has already returned, so this
            // plan comes from the file address alone.
            val cachedPlan = sourceOpenPlan(null, sourceFileUrl, mimeType)
            // 原件开过/下过留在本地 → 直接读盘
            if (cachedPlan != null && openFromCache(cachedPlan, mimeType)) return@launch
            // 本地没有 → 现拉最新的原件地址,新地址直接送去打开
            _ui.update { it.copy(opening = true) }
            // The opening flag brackets only this network call; it lets the UI show a spinner and
            // also blocks open() from running twice.
            val fresh = repository.fetchRecordDetail(recordId)
            _ui.update { it.copy(opening = false) }
            // Any non-Loaded result ends here, and offlineOrGenericToast picks the message.
            if (fresh !is RecordDetailResult.Loaded) {
                JiLiuLog.w("RecordDetail", "重签原件地址失败,这次打不开 recordId=$recordId")
                onToast(offlineOrGenericToast(fresh))
                return@launch
            }
            // 不管接下来能不能打开,先把最新的地址回调出去
            onAddressesRefreshed(fresh.detail.sourceUrl, fresh.detail.sourceFileUrl)
            // The plan is rebuilt from the fresh detail, including its sourceUrl, so a page
            // address that has just appeared now wins.
            val plan = sourceOpenPlan(
                sourceUrl = fresh.detail.sourceUrl,
                sourceFileUrl = fresh.detail.sourceFileUrl,
                mimeType = fresh.detail.mimeType,
            )
            if (plan == null) {
                JiLiuLog.w("RecordDetail", "这条记录没有可打开的原件地址 recordId=$recordId")
                onToast(UiText.Local(R.string.error_generic))
                return@launch
            }
            logPlan(plan, cacheHit = false, mimeType = fresh.detail.mimeType)
            when (plan) {
                is SourceOpenPlan.Browser ->
                    _events.send(SourceOpenEvent.Browser(plan.url))
                is SourceOpenPlan.ImageViewer ->
                    // 图片直接按地址显示,不走下载
                    _ui.update { it.copy(imageViewerUrl = plan.url) }
                is SourceOpenPlan.TextReader, is SourceOpenPlan.SystemApp ->
                    // 文本得下来才能渲染,文件得下来才能交给别的 app——都得先落到本地
                    startDownload(plan)
            }
        }
    }

    fun cancelDownload() {
        // Nothing to cancel when no download bar is shown.
        if (_ui.value.download == null) return
        JiLiuLog.i("RecordDetail", "用户取消下载来源文件 recordId=$recordId")
        // Cancelling the job stops the collect in startDownload, so no later progress can write
        // download back after it is cleared here.
        downloadJob?.cancel()
        downloadJob = null
        _ui.update { it.copy(download = null) }
    }

    fun retryDownload() {
        // pending is not cleared by cancel or failure, so retry downloads the same address again;
        // it does nothing if no download ever started.
        val plan = pending ?: return
        // The old job is cancelled first so two collectors never race to update ui.download.
        downloadJob?.cancel()
        startDownload(plan)
    }

    fun closeImageViewer() = _ui.update { it.copy(imageViewerUrl = null) }
    fun closeTextReader() = _ui.update { it.copy(textReader = null) }

    fun onNoAppToOpen() = onToast(UiText.Local(R.string.record_source_no_app))

    /**
     * Returns true only when a local copy was found and shown. Images are checked in imageCache by
     * address, while text and files need a File from fileStore.cached.
     */
    private suspend fun openFromCache(plan: SourceOpenPlan, mimeType: String?): Boolean {
        val hit = when (plan) {
            is SourceOpenPlan.Browser -> return false // 网页不读本地缓存
            is SourceOpenPlan.ImageViewer ->
                imageCache.isCached(plan.url).also { if (it) _ui.update { s -> s.copy(imageViewerUrl = plan.url) } }
            is SourceOpenPlan.TextReader ->
                fileStore.cached(plan.url)?.also {
                    // The text reader opens straight from the cached file, with the markdown flag
                    // taken from the plan.
                    _ui.update { s -> s.copy(textReader = TextReaderUi(it, plan.markdown)) }
                } != null
            is SourceOpenPlan.SystemApp ->
                fileStore.cached(plan.url)?.also { _events.send(SourceOpenEvent.SystemApp(it, plan.mimeType)) } != null
        }
        if (hit) logPlan(plan, cacheHit = true, mimeType = mimeType)
        return hit
    }

    private fun startDownload(plan: SourceOpenPlan) {
        // Recorded before launching, so retry works even if the download fails at once.
        pending = plan
        // A null progress means an indeterminate bar until the first Downloading update arrives.
        _ui.update { it.copy(download = SourceDownloadUi(progress = null, failed = false)) }
        downloadJob = scope.launch {
            fileStore.download(plan.url).collect { progress ->
                when (progress) {
                    is DownloadProgress.Downloading ->
                        _ui.update { it.copy(download = SourceDownloadUi(fractionOf(progress), failed = false)) }
                    is DownloadProgress.Done -> {
                        _ui.update { it.copy(download = null) }
                        // The bar is cleared before the file is handed on, so the reader or app
                        // opens without it.
                        deliver(progress.file, plan)
                    }
                    is DownloadProgress.Failed ->
                        _ui.update {
                            // Keeps the last known fraction, so a failed bar stays where it
                            // stopped instead of resetting.
                            it.copy(download = SourceDownloadUi(progress = it.download?.progress, failed = true))
                        }
                }
            }
        }
    }

    private suspend fun deliver(file: File, plan: SourceOpenPlan) {
        when (plan) {
            is SourceOpenPlan.TextReader ->
                _ui.update { it.copy(textReader = TextReaderUi(file, plan.markdown)) }
            is SourceOpenPlan.SystemApp ->
                _events.send(SourceOpenEvent.SystemApp(file, plan.mimeType))
            else -> Unit // 图片/链接不会走下载
        }
    }

    private fun logPlan(plan: SourceOpenPlan, cacheHit: Boolean, mimeType: String?) {
        JiLiuLog.d(
            "RecordDetail",
            "查看来源分流 kind=${plan::class.simpleName} cacheHit=$cacheHit" +
                "(${if (cacheHit) "命中缓存,不走网" else "要走网"}) mime=${mimeType.orEmpty()}",
        )
    }

    /**
     * A Failed result with no error is shown as a network error; every other case gets the generic
     * message.
     */
    private fun offlineOrGenericToast(result: RecordDetailResult): UiText =
        if (result is RecordDetailResult.Failed && result.error == null) {
            UiText.Local(R.string.error_network)
        } else {
            UiText.Local(R.string.error_generic)
        }
}

private const val TAG = "RecordDetail"

/**
 * Worked example: 512 of 2048 bytes gives 0.25. A null or non-positive total gives null, meaning
 * indeterminate, and a read count above the total is clamped to 1.
 */
private fun fractionOf(progress: DownloadProgress.Downloading): Float? {
    val totalBytes = progress.totalBytes ?: return null
    if (totalBytes <= 0L) return null
    return (progress.bytesRead.toFloat() / totalBytes.toFloat()).coerceIn(0f, 1f)
}
