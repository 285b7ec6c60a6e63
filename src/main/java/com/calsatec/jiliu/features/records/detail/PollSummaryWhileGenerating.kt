/*
 * Once generating is true, this calls fetchSummary forever, and only cancelling the calling
 * coroutine ends the loop.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.delay

/** 总结生成中,每 15 秒重拉一次总结。 */
internal suspend fun RecordDetailViewModel.pollSummaryWhileGenerating(generating: Boolean) {
    if (!generating) return
    JiLiuLog.d("RecordDetail", "总结还在生成,开始 15000ms 轮询 recordId=$recordId")
    while (true) {
        // Each fetch waits for the delay first.
        delay(15_000L)
        fetchSummary()
    }
}
