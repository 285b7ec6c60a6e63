/*
 * Keeps a local knowledge-base snapshot in step with the login session. start subscribes to
 * session state: on Authed it queues one request and runs workLoop, which takes requests from a
 * conflated channel one at a time and calls runCycle to fetch the full list. A successful fetch
 * replaces the local store, and a failed one leaves it as it was. requestSync and requestRefresh
 * only enqueue requests, and requestRefresh also marks the pending request as manual. On Guest the
 * store is wiped and every exposed flow is reset.
 */
package com.calsatec.jiliu.features.knowledgebases.sync

import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepository
import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesResult
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore
import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.SessionState
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 知识库拉动引擎:订阅会话状态,已登录时串行跑整表覆盖同步,退出登录时清空本地快照。
 */
@Singleton
class KnowledgeBasesSyncEngine @Inject constructor(
    private val repository: KnowledgeBasesRepository,
    private val localStore: KnowledgeBasesLocalStore,
    private val sessionManager: SessionManager,
    /** 后台拉动运行的作用域,由外部提供。 */
    private val scope: CoroutineScope,
) {
    // 单消费 channel:所有 sync 需求经 signals 串行排;CONFLATED 让重复 trySend() 合并成一个、不堆积。
    private val signals = Channel<Unit>(Channel.CONFLATED)

    /**
     * 当前排的一次是不是 refresh(手动)。workLoop 取出需求时读并清,
     * 只在 refresh 那次 sync 完成时清 [refreshing] 旗。
     */
    private val refreshPending = AtomicBoolean(false)
    /**
     * Makes start idempotent: only the first caller to flip this from false to true launches the
     * collector.
     */
    private val started = AtomicBoolean(false)

    /**
     * Starts as Running, so observers see a sync in progress until the first cycle ends or a Guest
     * state sets Idle.
     */
    private val _activity = MutableStateFlow<KbSyncActivity>(KbSyncActivity.Running)

    /** 最近一次同步的状态。 */
    val activity: StateFlow<KbSyncActivity> = _activity.asStateFlow()

    private val _refreshing = MutableStateFlow(false)

    /** 用户点过 refresh 且那次 sync 还没完成时为 true。 */
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    private val _maxPerRecord = MutableStateFlow<Int?>(null)

    /** 上一次成功拉动返回的「每条记录最多归属几个库」;未拉到或已登出时为 null。 */
    val maxPerRecord: StateFlow<Int?> = _maxPerRecord.asStateFlow()

    private val _snapshotLoaded = MutableStateFlow(false)

    /** 本次登录后是否已成功落过一份快照。 */
    val snapshotLoaded: StateFlow<Boolean> = _snapshotLoaded.asStateFlow()

    /**
     * 启动拉动,只生效一次。
     *
     * sessionManager.state collectLatest:Authed -> [requestSync] + 跑 [workLoop];Guest -> 清空快照并重置状态;
     * Loading 不做事。用 collectLatest 是因为 [workLoop] 是无限循环,会话状态变化时要取消上一条。
     */
    fun start() {
        if (!started.compareAndSet(false, true)) return
        scope.launch {
            sessionManager.state.collectLatest { sessionState ->
                when (sessionState) {
                    is SessionState.Authed -> {
                        // 登入立即同步一次快照
                        requestSync()
                        // workLoop never returns on its own, so collectLatest cancels it on the
                        // next session change. For example, Authed to Guest cancels it, possibly
                        // in the middle of a fetch.
                        workLoop()
                    }
                    is SessionState.Loading -> Unit
                    // 退出登录:清空知识库快照并重置所有状态
                    is SessionState.Guest -> {
                        JiLiuLog.i(TAG, "已退出登录,清空本地知识库快照")
                        // The store is cleared before the flows are reset, so snapshotLoaded turns
                        // false only after the data is gone.
                        localStore.clearAll()
                        _activity.value = KbSyncActivity.Idle
                        _refreshing.value = false
                        _maxPerRecord.value = null
                        _snapshotLoaded.value = false
                    }
                }
            }
        }
    }

    /** 要一次整表覆盖拉动。 */
    fun requestSync() {
        // With a CONFLATED channel, trySend does not suspend. A request sent while one is already
        // queued merges into it, and the result is ignored.
        signals.trySend(Unit)
    }

    /**
     * 用户点击刷新时要一轮**手动**全量拉。[refreshing] 旗在这次 sync 完成前为 true。未登录时 no-op。
     */
    fun requestRefresh() {
        // Loading is rejected as well, because only Authed passes this check.
        if (sessionManager.state.value !is SessionState.Authed) return
        // The flag is set before the signal is sent, so the cycle that takes this signal sees
        // refresh as true.
        refreshPending.set(true)
        _refreshing.value = true
        signals.trySend(Unit)
    }

    /**
     * 该引擎的拉动循环:等一次 sync 需求 -> 跑 [runCycle] -> 更新 [_activity];
     * 只有手动 refresh 的那轮完成时才清 [_refreshing]。
     */
    private suspend fun workLoop() {
        while (true) {
            signals.receive()
            // This read-and-clear pairs one flag with one signal. If requestRefresh and
            // requestSync both arrive while a cycle is running, the merged signal runs one more
            // cycle, and that cycle clears refreshing.
            val refresh = refreshPending.getAndSet(false)
            _activity.value = KbSyncActivity.Running
            val failed = runCycle()
            // A null result from runCycle means success, which maps to Idle. Otherwise the Failed
            // value is published.
            _activity.value = failed ?: KbSyncActivity.Idle
            if (refresh) {
                _refreshing.value = false
            }
        }
    }

    /**
     * 一轮同步:拉知识库列表,成功则整表替换本地快照并更新 [_maxPerRecord] / [_snapshotLoaded],返回 null;
     * 失败则保留本地旧快照,返回 [KbSyncActivity.Failed]。
     */
    private suspend fun runCycle(): KbSyncActivity.Failed? {
        when (val result = repository.fetchAll()) {
            is KnowledgeBasesResult.Loaded -> {
                // 整表覆盖落库
                localStore.replaceAll(result.items)
                _maxPerRecord.value = result.maxPerRecord
                _snapshotLoaded.value = true
                JiLiuLog.d(TAG, "知识库快照整表覆盖完成,共 ${result.items.size} 条,每条记录最多归属 ${result.maxPerRecord} 个库")
                return null
            }
            is KnowledgeBasesResult.Failed -> {
                // 本轮拉动失败,沿用本地旧快照;error 为 null 表示网没通
                val error = result.error
                // The local count only chooses the log wording, and the snapshot is kept either
                // way.
                val which = if (localStore.count() > 0) "手上还有快照,静默保留旧数据" else "一条快照都没有,整页错误态"
                JiLiuLog.w(TAG, "拉知识库列表失败${error?.let { "(HTTP ${it.status} code=${it.code})" } ?: "(网没通)"},$which")
                // offline is true exactly when the repository gave no error, so a Failed with
                // offline set to true always has a null error.
                return KbSyncActivity.Failed(offline = error == null, error = error)
            }
        }
    }

    private companion object {
        const val TAG = "KbSync"
    }
}
