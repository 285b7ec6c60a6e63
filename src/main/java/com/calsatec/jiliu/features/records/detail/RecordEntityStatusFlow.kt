/*
 * Maps each record the source emits to its status, one emission per upstream value with no
 * deduplication, so equal statuses repeat downstream.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.features.records.db.RecordEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 本地记录的 status 流（记录不存在时为 null）
internal class RecordEntityStatusFlow(private val source: Flow<RecordEntity?>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) =
        source.collect { collector.emit(it?.status) }
}
