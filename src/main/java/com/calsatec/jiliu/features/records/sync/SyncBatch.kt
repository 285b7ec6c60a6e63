package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.api.models.RecordListItemOut

/**
 * 记录列表的同步批次。
 */
data class SyncBatch(
    val upserts: List<RecordListItemOut> = emptyList(),  // 本批需落库的记录 upsert（已剔已删）
    val deletes: List<String> = emptyList(),              // 本批需从本地缓存删除的记录 id
)
