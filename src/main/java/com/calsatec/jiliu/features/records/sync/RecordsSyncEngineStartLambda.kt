/*
 * Maps each session state to the engine action, like the collector in start. For an Authed
 * session, the call does not return while the engine's endless workLoop runs. It ends only when
 * the calling coroutine is cancelled, so the caller must collect session changes with
 * cancel-on-new semantics. A Guest session clears the local store and resets the activity and
 * refreshing flows; a Loading session does nothing.
 */
package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.networking.SessionState
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 会话变更的处理:
 * - [SessionState.Authed] 态:请求一轮同步 + 跑工作循环;
 * - [SessionState.Guest] 态:清空本地缓存(记录 + 输出)+ 活动回 Idle + 复位刷新标志;
 * - [SessionState.Loading] 态:不处理。
 */
internal class RecordsSyncEngineStartLambda(private val engine: RecordsSyncEngine) : suspend (SessionState) -> Unit {
    override suspend fun invoke(session: SessionState) {
        when (session) {
            is SessionState.Authed -> {
                engine.requestSync(); engine.workLoop()
            }
            is SessionState.Guest -> {
                JiLiuLog.i("RecordsSync", "已退出登录,清空本地记录和输出缓存")
                engine.localStore.clearAll(); engine._activity.value = SyncActivity.Idle; engine._refreshing.value = false
            }
            is SessionState.Loading -> {}
        }
    }
}
