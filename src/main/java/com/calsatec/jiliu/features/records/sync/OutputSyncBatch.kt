package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.api.models.OutputListItemOut

/**
 * 输出的同步批次，与 [SyncBatch] 对称。
 */
data class OutputSyncBatch(
    val upserts: List<OutputListItemOut> = emptyList(),  // 本批需落库的输出
    val deletes: List<String> = emptyList(),              // 本批需从本地缓存删除的输出 id
)
