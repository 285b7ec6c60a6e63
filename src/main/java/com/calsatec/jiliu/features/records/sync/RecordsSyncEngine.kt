/*
 * Keeps the local cache of records and outputs in step with the server by running sync cycles one
 * at a time in workLoop. Triggers such as login, returning to the foreground, SSE events and
 * reconnects, the 15 s processing poll, the 30 s foreground tick and pull-to-refresh only drop a
 * token into a conflated channel, so a burst of triggers collapses into at most one queued cycle.
 * Each cycle first stores a sync cursor if none exists, then finishes any unfinished full pull
 * (records, then outputs), optionally refetches first pages, and finally drains incremental
 * changes. Progress is reported through activity and refreshing. start must be called once to
 * launch the loops, and the Guest state clears the local store.
 */
package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.features.outputs.OutputEvents
import com.calsatec.jiliu.features.outputs.data.OutputsPageResult
import com.calsatec.jiliu.features.outputs.data.OutputsRepository
import com.calsatec.jiliu.features.outputs.db.OutputsLocalStore
import com.calsatec.jiliu.features.records.data.RecordsPageResult
import com.calsatec.jiliu.features.records.data.RecordsRepository
import com.calsatec.jiliu.features.records.data.SyncChangesResult
import com.calsatec.jiliu.features.records.db.RecordsLocalStore
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.SessionState
import com.calsatec.jiliu.networking.sse.SseClient
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Matched as plain name prefixes by shouldSyncOn: a name such as "output.x" matches, while a name
 * without either prefix never triggers a sync.
 */
private val SYNC_EVENT_PREFIXES = listOf("ingest.", "output.")

/** 进度类事件不触发同步；其余以 `ingest.` / `output.` 开头的事件触发同步。 */
fun shouldSyncOn(eventName: String): Boolean {
    // Progress events are checked first because they carry the output. prefix and would otherwise
    // match below.
    if (OutputEvents.isProgress(eventName)) return false
    return SYNC_EVENT_PREFIXES.any { eventName.startsWith(it) }
}

/**
 * A single instance means every caller shares one channel, one started flag and one set of loops.
 */
@Singleton
class RecordsSyncEngine @Inject constructor(
    private val repository: RecordsRepository,
    private val outputsRepository: OutputsRepository,
    private val localStore: RecordsLocalStore,
    private val outputsLocalStore: OutputsLocalStore,
    private val sessionManager: SessionManager,
    private val sseClient: SseClient,
    private val scope: CoroutineScope,
) {
    /**
     * Holds at most one pending token, and trySend replaces rather than queues. Three requests
     * made while a cycle runs therefore produce exactly one further cycle.
     */
    private val signals = Channel<Unit>(Channel.CONFLATED)
    /**
     * Set by requestRefresh and consumed by workLoop, so a refresh asked for while a cycle is
     * running is carried over to the next cycle.
     */
    private val refreshPending = AtomicBoolean(false)
    /**
     * Guards start so that repeated calls cannot launch duplicate loops.
     */
    private val started = AtomicBoolean(false)
    private val _activity = MutableStateFlow<SyncActivity>(SyncActivity.Idle)
    val activity: StateFlow<SyncActivity> = _activity.asStateFlow()
    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()
    /**
     * Written by onForeground and onBackground, and read only by foregroundSyncLoop.
     */
    private val foreground = MutableStateFlow(false)
    private var followUpJob: Job? = null

    fun start() {
        // Only the first call proceeds; every later call returns without launching anything.
        if (!started.compareAndSet(false, true)) return
        scope.launch {
            // collectLatest cancels the running block whenever the session state changes. This is
            // what stops the endless workLoop on logout, and a new Authed state starts a fresh
            // loop.
            sessionManager.state.collectLatest { state ->
                when (state) {
                    is SessionState.Authed -> {
                        // The token is queued before the loop starts, so its first receive returns
                        // at once and a cycle runs right after login.
                        requestSync()
                        workLoop()
                    }
                    // 退出登录:清空本地缓存(记录 + 输出),活动回 Idle,复位刷新标志。
                    is SessionState.Guest -> {
                        JiLiuLog.i(TAG, "已退出登录,清空本地记录和输出缓存")
                        localStore.clearAll()
                        _activity.value = SyncActivity.Idle
                        _refreshing.value = false
                    }
                    is SessionState.Loading -> Unit
                }
            }
        }
        // Each watcher runs in its own coroutine on the injected scope, independent of the session
        // collector above.
        scope.launch { processingPollLoop() }
        scope.launch { foregroundSyncLoop() }
        scope.launch { watchSseEvents() }
        scope.launch { watchSseReconnects() }
    }

    fun onForeground() {
        // Turning this on starts the 30 s loop in foregroundSyncLoop; the requestSync call below
        // adds an immediate catch-up sync.
        foreground.value = true
        requestSync()
    }

    fun onBackground() {
        // Turning this off makes foregroundSyncLoop cancel its timer; requests that are already
        // queued still run.
        foreground.value = false
    }

    private suspend fun watchSseEvents() {
        sseClient.events.collect { event ->
            if (OutputEvents.isProgress(event.event)) {
                JiLiuLog.d(TAG, "跳过 output.progress,进度事件不拉增量")
                // ignore incremental trigger
            } else if (shouldSyncOn(event.event)) {
                JiLiuLog.d(TAG, "收到 ${event.event},拉一轮增量")
                // Sends an immediate request and also schedules a delayed one.
                requestSyncWithFollowUp()
            } else JiLiuLog.d(TAG, "跳过和本地缓存无关的事件 ${event.event}")
        }
    }

    /**
     * Synchronized so that concurrent SSE events cannot each leave a follow-up job behind; only
     * the most recently scheduled follow-up survives.
     */
    @Synchronized
    internal fun requestSyncWithFollowUp() {
        requestSync()
        // Cancel-and-replace acts as a debounce. Events arriving 1 s apart each send an immediate
        // (conflated) request, but only one follow-up fires, 3.5 s after the last event.
        followUpJob?.cancel()
        followUpJob = scope.launch {
            delay(FOLLOW_UP_DELAY_MILLIS)
            JiLiuLog.d(TAG, "事件后 ${FOLLOW_UP_DELAY_MILLIS}ms 补拉一轮,赶后端 3 秒稳定性窗口")
            requestSync()
        }
    }

    private suspend fun watchSseReconnects() {
        // Every emission of connected, including the first one, triggers a reconciliation pull to
        // catch changes made while the stream was down.
        sseClient.connected.collect {
            JiLiuLog.d(TAG, "SSE 建连成功,拉一轮增量对账")
            requestSync()
        }
    }

    fun requestSync() {
        // The return value is ignored: on a conflated channel a send fails only if the channel is
        // closed, and this class never closes it.
        signals.trySend(Unit)
    }

    fun requestRefresh() {
        // Ignored when not logged in, so refreshing is never set to true without a running
        // workLoop to reset it.
        if (sessionManager.state.value !is SessionState.Authed) return
        // The flag is set before the token is sent, so the cycle that token wakes sees refresh =
        // true.
        refreshPending.set(true)
        _refreshing.value = true
        signals.trySend(Unit)
    }

    private suspend fun workLoop() {
        while (true) {
            // Suspends until some trigger has sent a token. Because this one loop runs every cycle
            // in sequence, cycles never overlap.
            signals.receive()
            // getAndSet consumes the flag atomically; a refresh requested after this point stays
            // pending for the next cycle.
            val refresh = refreshPending.getAndSet(false)
            _activity.value = SyncActivity.Running
            val result = runCycle(refresh)
            // A failure stays visible as the activity until the next cycle sets Running.
            _activity.value = result ?: SyncActivity.Idle
            // Clears refreshing only if no newer refresh arrived during the cycle. If refresh B is
            // requested while refresh A runs, the spinner stays on until B's cycle ends.
            if (refresh && !refreshPending.get()) _refreshing.value = false
        }
    }

    /** 一轮完整逻辑,成功返回 null,失败返回失败信息 */
    private suspend fun runCycle(refresh: Boolean): SyncActivity.Failed? {
        // syncState is read again at several later points because each step writes new cursors and
        // flags to the store.
        var sync = localStore.syncState()
        // A null cursor means nothing has been stored yet, as on first use or after clearAll.
        if (sync.syncCursor == null) {
            JiLiuLog.i(TAG, "本地还没有同步位点,走首次接入:先存位点再整库重拉")
            // Any failure ends the cycle early; the next trigger resumes from whatever state was
            // stored.
            bootstrap()?.let { return it }
            sync = localStore.syncState()
        }
        // fullPullDone being false also covers a pull that was interrupted; runFullPull resumes it
        // from the page cursor saved with each page.
        if (!sync.fullPullDone) runFullPull()?.let { return it }
        // Reads the state again, since runFullPull has just written to it. Outputs are pulled only
        // after the records pull has finished.
        if (!localStore.syncState().outputsFullPullDone) runOutputsFullPull()?.let { return it }
        if (refresh) {
            // A refresh only refetches the first page and upserts it; it deletes nothing locally.
            refreshFirstPage()?.let { return it }
            refreshOutputsFirstPage()?.let { return it }
        }
        // Incremental changes are applied last so they land on top of the full snapshot.
        return runIncremental()
    }

    private suspend fun bootstrap(): SyncActivity.Failed? {
        // The changes response is used only for its nextCursor. The current position is stored
        // before the full pull, so the next incremental pull starts from that position.
        when (val result = repository.fetchChanges(null)) {
            is SyncChangesResult.Failed -> return result.toFailed("首次接入拿位点")
            is SyncChangesResult.Loaded -> localStore.resetForFullPull(result.page.nextCursor)
        }
        return null
    }

    private suspend fun runFullPull(): SyncActivity.Failed? {
        // Starts from the saved page cursor so an interrupted pull resumes where it stopped; null
        // means the first page.
        var cursor = localStore.syncState().recordsPageCursor
        var pages = 0
        while (true) {
            when (val result = repository.fetchRecordsPage(cursor)) {
                is RecordsPageResult.Failed -> {
                    // An invalid cursor restarts the pull at the first page instead of failing.
                    // Pages already stored are not removed here.
                    if (result.error?.code == ErrorCodes.INVALID_CURSOR) {
                        JiLiuLog.w(TAG, "全量拉取的游标失效,丢掉游标从第一页重拉")
                        cursor = null
                        continue // 游标已经丢了,从第一页重拉
                    }
                    // pages + 1 is the 1-based number of the failing page; a failure after 2
                    // stored pages reports page 3.
                    return result.toFailed("全量拉取第 ${pages + 1} 页")
                }
                is RecordsPageResult.Loaded -> {
                    // Each page is stored together with its next cursor, which is what lets a
                    // later cycle resume from this point.
                    localStore.saveFullPullPage(result.page.items, result.page.nextCursor)
                    pages++
                    JiLiuLog.d(TAG, "全量拉取第 $pages 页落库 ${result.page.items.size} 条")
                    // A null nextCursor marks the last page.
                    if (result.page.nextCursor == null) break
                    cursor = result.page.nextCursor
                }
            }
        }
        JiLiuLog.i(TAG, "全量拉取完成,共 $pages 页")
        return null
    }

    private suspend fun runOutputsFullPull(): SyncActivity.Failed? {
        // Same resume and restart rules as runFullPull, applied to outputs with their own page
        // cursor.
        var cursor = localStore.syncState().outputsPageCursor
        var pages = 0
        while (true) {
            when (val result = outputsRepository.fetchPage(cursor)) {
                is OutputsPageResult.Failed -> {
                    if (result.error?.code == ErrorCodes.INVALID_CURSOR) {
                        JiLiuLog.w(TAG, "输出全量拉取的游标失效,丢掉游标从第一页重拉")
                        cursor = null
                        continue // 游标已经丢了,从第一页重拉
                    }
                    return result.toFailed("输出全量拉取第 ${pages + 1} 页")
                }
                // A 404 counts as an online failure: offline = false and no error.
                OutputsPageResult.NotFound -> {
                    JiLiuLog.w(TAG, "输出全量拉取收到了 404,这不该发生,本轮当失败处理")
                    return SyncActivity.Failed(false, null)
                }
                is OutputsPageResult.Loaded -> {
                    localStore.saveOutputsFullPullPage(result.page.items, result.page.nextCursor)
                    pages++
                    JiLiuLog.d(TAG, "输出全量拉取第 $pages 页落库 ${result.page.items.size} 条")
                    if (result.page.nextCursor == null) break
                    cursor = result.page.nextCursor
                }
            }
        }
        JiLiuLog.i(TAG, "输出全量拉取完成,共 $pages 页")
        return null
    }

    private suspend fun refreshFirstPage(): SyncActivity.Failed? {
        // Fetches with a null cursor, which means the first page.
        when (val result = repository.fetchRecordsPage(null)) {
            is RecordsPageResult.Failed -> return result.toFailed("下拉刷新重拉第一页")
            is RecordsPageResult.Loaded -> localStore.upsertRecords(result.page.items)
        }
        return null
    }

    private suspend fun refreshOutputsFirstPage(): SyncActivity.Failed? {
        when (val result = outputsRepository.fetchPage(null)) {
            is OutputsPageResult.Failed -> return result.toFailed("下拉刷新重拉输出第一页")
            // Handled the same way as NotFound in runOutputsFullPull.
            OutputsPageResult.NotFound -> return SyncActivity.Failed(false, null)
            is OutputsPageResult.Loaded -> localStore.upsertOutputs(result.page.items)
        }
        return null
    }

    private suspend fun runIncremental(): SyncActivity.Failed? {
        // Allows one recovery per cycle, for either an invalid cursor or a full-resync demand, so
        // a server that keeps demanding resyncs cannot loop forever.
        var recoveriesLeft = 1
        while (true) {
            // The cursor is re-read for each page because applyChanges stores the next cursor.
            val cursor = localStore.syncState().syncCursor
            when (val result = repository.fetchChanges(cursor)) {
                is SyncChangesResult.Failed -> {
                    // Once the budget is used up, a second invalid cursor becomes an ordinary
                    // failure.
                    if (result.error?.code == ErrorCodes.INVALID_CURSOR && recoveriesLeft > 0) {
                        recoveriesLeft--
                        JiLiuLog.w(TAG, "同步游标非法,清库重走首次接入")
                        // Recovery means getting a fresh cursor, pulling records and outputs in
                        // full, then continuing from the new cursor.
                        bootstrap()?.let { return it }
                        runFullPull()?.let { return it }
                        runOutputsFullPull()?.let { return it }
                        continue
                    }
                    return result.toFailed("拉增量变更")
                }
                is SyncChangesResult.Loaded -> {
                    val page = result.page
                    if (page.fullResyncRequired) {
                        // A repeated resync demand ends the cycle as a success (null), leaving the
                        // activity Idle rather than Failed.
                        if (recoveriesLeft <= 0) {
                            JiLiuLog.w(TAG, "服务端反复要求整库重建,这一轮先收手,等下次触发")
                            return null
                        }
                        recoveriesLeft--
                        JiLiuLog.w(TAG, "同步位点过期,清本地缓存重走首次接入")
                        // The nextCursor of the resync response becomes the new starting point, so
                        // no separate bootstrap call is needed here.
                        localStore.resetForFullPull(page.nextCursor)
                        runFullPull()?.let { return it }
                        runOutputsFullPull()?.let { return it }
                        continue
                    }
                    // The planner collapses repeated changes to the last operation for each
                    // entity.
                    val plan = SyncChangePlanner.plan(page.items)
                    // Record changes, output changes and the new cursor are handed to the store in
                    // one call.
                    localStore.applyChanges(
                        plan.records.upserts,
                        plan.records.deletes,
                        plan.outputs.upserts,
                        plan.outputs.deletes,
                        page.nextCursor,
                    )
                    JiLiuLog.d(
                        TAG,
                        "增量应用 记录 upsert=${plan.records.upserts.size} " +
                            "delete=${plan.records.deletes.size}," +
                            "输出 upsert=${plan.outputs.upserts.size} " +
                            "delete=${plan.outputs.deletes.size},本页 ${page.items.size} 行",
                    )
                    // hasMore keeps paging within the same cycle until the client has caught up.
                    if (!page.hasMore) break
                }
            }
        }
        return null
    }

    /**
     * 有处理中的记录或输出时每 15 秒拉一轮兜底。
     * 轮询只负责排队,真正干活的是串行的 workLoop。
     */
    private suspend fun processingPollLoop() {
        // True only while logged in and at least one of the two stores reports items still
        // processing.
        combine(
            sessionManager.state,
            localStore.observeHasProcessing(),
            outputsLocalStore.observeHasProcessing(),
        ) { state, recordsProcessing, outputsProcessing ->
            state is SessionState.Authed && (recordsProcessing || outputsProcessing)
        }.distinctUntilChanged().collectLatest { hasProcessing ->
            if (!hasProcessing) {
                JiLiuLog.d(TAG, "没有处理中的记录和输出了,停止 15 秒轮询")
                return@collectLatest
            }
            JiLiuLog.d(TAG, "还有处理中的记录或输出,开始 15 秒轮询兜底")
            while (true) {
                // The delay comes first, so the first poll fires 15 s after processing is seen,
                // not immediately.
                delay(POLL_INTERVAL_MILLIS)
                requestSync()
            }
        }
    }

    /** 前台兜底:在前台且已登录时每 30 秒拉一轮,退后台或登出就停掉 */
    private suspend fun foregroundSyncLoop() {
        // Active only while logged in and in the foreground; collectLatest cancels the timer as
        // soon as this turns false.
        combine(sessionManager.state, foreground) { state, fg ->
            state is SessionState.Authed && fg
        }.distinctUntilChanged().collectLatest { active ->
            if (!active) {
                JiLiuLog.d(TAG, "退到后台或已登出,停止 30 秒定时增量")
                return@collectLatest
            }
            JiLiuLog.d(TAG, "在前台,开始 30 秒定时增量")
            while (true) {
                // The first tick comes 30 s after becoming active; onForeground has already
                // requested an immediate sync.
                delay(FOREGROUND_SYNC_INTERVAL_MILLIS)
                requestSync()
            }
        }
    }

    /**
     * A null error means there was no server response and is reported as offline: Failed(true,
     * null). A server error gives Failed(false, error).
     */
    private fun RecordsPageResult.Failed.toFailed(what: String): SyncActivity.Failed {
        JiLiuLog.w(TAG, "$what 失败,本地缓存原样不动${errorSuffix(error)}")
        return SyncActivity.Failed(error == null, error)
    }

    /**
     * Same mapping as the records version.
     */
    private fun OutputsPageResult.Failed.toFailed(what: String): SyncActivity.Failed {
        JiLiuLog.w(TAG, "$what 失败,本地缓存原样不动${errorSuffix(error)}")
        return SyncActivity.Failed(error == null, error)
    }

    /**
     * Same mapping; the log notes that the sync cursor is also left unchanged.
     */
    private fun SyncChangesResult.Failed.toFailed(what: String): SyncActivity.Failed {
        JiLiuLog.w(TAG, "$what 失败,本地缓存和游标都不动${errorSuffix(error)}")
        return SyncActivity.Failed(error == null, error)
    }

    /**
     * Appended to the failure log: the status and code when the server answered, a network note
     * otherwise.
     */
    private fun errorSuffix(error: ApiError?): String =
        if (error == null) "(网没通)" else "(HTTP ${error.status} code=${error.code})"

    private companion object {
        const val TAG = "RecordsSync"
        /**
         * 15 s is the poll interval while anything is processing.
         */
        const val POLL_INTERVAL_MILLIS = 15_000L
        /**
         * 30 s is the foreground tick interval.
         */
        const val FOREGROUND_SYNC_INTERVAL_MILLIS = 30_000L
        /**
         * 3.5 s is the delay of the follow-up sync after an SSE event.
         */
        const val FOLLOW_UP_DELAY_MILLIS = 3_500L
    }
}
