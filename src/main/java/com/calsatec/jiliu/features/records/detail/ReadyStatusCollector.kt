/*
 * Watches record status values and reloads the whole detail once the status is "ready", but only
 * if no summary is held and no load is running.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.flow.FlowCollector

internal class ReadyStatusCollector(
    private val model: RecordDetailViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Any other status, including null, is ignored.
        if (value != "ready") return
        // 状态变为 ready 且还没有总结、也不在加载中时,补拉一次详情
        if (model.remote.value.summary == null && !model.remote.value.loading) {
            JiLiuLog.i("RecordDetail", "记录已入库完成,补拉详情和正文 recordId=${model.recordId}")
            model.load()
        }
    }
}
