/*
 * Gate for the processing poll: it returns true only for an Authed session with at least one of
 * the two flags set. A Guest or Loading session always returns false, whatever the flags are.
 */
package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.networking.SessionState

/**
 * 处理中轮询循环的运行条件：已登录 **且**(有处理中的记录 或 前台有活跃输出)才轮询;
 * guest / 两者皆无 → 不轮询。
 */
internal class RecordsSyncEngineProcessingPollLoop2 : suspend (SessionState, Boolean, Boolean) -> Boolean {
    override suspend fun invoke(
        session: SessionState,
        hasProcessingRecords: Boolean,
        hasActiveForegroundOutput: Boolean,
    ): Boolean =
        session is SessionState.Authed &&
            (hasProcessingRecords || hasActiveForegroundOutput)
}
