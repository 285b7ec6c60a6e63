/*
 * Emits the header's status for each remote-bits value, or null when there is no header; each
 * upstream value gives one emission.
 */
package com.calsatec.jiliu.features.records.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 远程详情头部（RemoteBits.headerFromDetail）的 status 流
internal class RemoteHeaderStatusFlow(private val bits: Flow<RecordDetailViewModel.RemoteBits>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) =
        bits.collect { collector.emit(it.headerFromDetail?.status) }
}
