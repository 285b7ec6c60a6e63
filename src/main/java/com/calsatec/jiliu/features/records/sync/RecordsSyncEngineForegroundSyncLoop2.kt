/*
 * Gate for the foreground loop: it returns true only when the session is Authed and the foreground
 * flag is true, as in foregroundSyncLoop.
 */
package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.networking.SessionState

/**
 * 前台同步循环的运行条件：已登录 [SessionState.Authed] 且 [shouldRun] 为 true 时才跑。
 */
internal class RecordsSyncEngineForegroundSyncLoop2 : suspend (SessionState, Boolean) -> Boolean {
    override suspend fun invoke(session: SessionState, shouldRun: Boolean): Boolean =
        session is SessionState.Authed && shouldRun
}
