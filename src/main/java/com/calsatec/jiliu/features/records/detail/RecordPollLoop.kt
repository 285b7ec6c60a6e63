/*
 * Invoked with true, reloads the view model on a fixed schedule; invoked with false, clears a flag
 * shared with the caller through a mutable reference.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/** 解析态轮询：每 15s 刷新一次，最多 40 次。 */
internal class RecordPollLoop(
    private val polling: Ref.BooleanRef,
    private val viewModel: RecordDetailViewModel,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(processing: Boolean) {
        // Logs the stop only while the flag is still set, so repeated false values stay silent.
        if (!processing) {
            if (polling.element) {
                polling.element = false
                JiLiuLog.d("RecordDetail", "详情已到终态,停止解析轮询 recordId=${viewModel.recordId}")
            }
            return
        }
        polling.element = true
        JiLiuLog.d("RecordDetail", "详情停在解析中,开始 15000ms 轮询 recordId=${viewModel.recordId}")
        (0 until 40).forEach {
            delay(15_000L)
            viewModel.load()
        }
        JiLiuLog.d("RecordDetail", "解析轮询到上限了,不再问 recordId=${viewModel.recordId}")
    }
}
