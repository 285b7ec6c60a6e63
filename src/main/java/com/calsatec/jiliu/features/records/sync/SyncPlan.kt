package com.calsatec.jiliu.features.records.sync

/**
 * 一批变更的同步计划，分记录和输出两侧。
 */
data class SyncPlan(
    val records: SyncBatch = SyncBatch(),
    val outputs: OutputSyncBatch = OutputSyncBatch(),
)
