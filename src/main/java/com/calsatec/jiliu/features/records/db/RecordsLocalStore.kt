package com.calsatec.jiliu.features.records.db

import com.calsatec.jiliu.api.models.KnowledgeBaseBrief
import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.api.models.RecordListItemOut
import kotlinx.coroutines.flow.Flow

/**
 * 记录 / 创作本地缓存的接口。
 */
interface RecordsLocalStore {
    // —— 读 ——
    /** 观察记录列表，至多 [limit] 条。 */
    fun observeRecords(limit: Int): Flow<List<RecordEntity>>

    /** 观察单条记录。 */
    fun observeRecord(id: String): Flow<RecordEntity?>

    /** 是否有处理中的记录。 */
    fun observeHasProcessing(): Flow<Boolean>

    /** 本地记录条数。 */
    fun observeCount(): Flow<Int>

    /**
     * One-shot read. It returns the default entity while no sync state has been saved.
     */
    suspend fun syncState(): SyncStateEntity

    /** 观察同步状态。 */
    fun observeSyncState(): Flow<SyncStateEntity>

    // —— 写 ——
    /**
     * 写入一页增量：upsert/删除记录与创作本，
     * 并提交新的游标。
     */
    suspend fun applyChanges(
        recordUpserts: List<RecordListItemOut>,
        recordDeletes: List<String>,
        outputUpserts: List<OutputListItemOut>,
        outputDeletes: List<String>,
        nextCursor: String,
    )

    /** upsert 一批记录的元数据。 */
    suspend fun upsertRecords(items: List<RecordListItemOut>)

    /** upsert 一批创作本的元数据。 */
    suspend fun upsertOutputs(items: List<OutputListItemOut>)

    /** 删除单条记录。 */
    suspend fun deleteRecord(recordId: String)

    /** 保存一页全量同步的记录，并记下下一页游标。 */
    suspend fun saveFullPullPage(items: List<RecordListItemOut>, nextPageCursor: String?)

    /** 为全量同步重置记录侧的同步状态。 */
    suspend fun resetForFullPull(syncCursor: String)

    // —— 创作本全量同步 ——
    /** 保存一页全量同步的创作本，并记下下一页游标。 */
    suspend fun saveOutputsFullPullPage(items: List<OutputListItemOut>, nextPageCursor: String?)

    /**
     * Replaces the knowledge-base list attached to the record with the given id.
     */
    suspend fun updateKnowledgeBases(recordId: String, knowledgeBases: List<KnowledgeBaseBrief>)

    /**
     * Clears this store's local cache.
     */
    suspend fun clearAll()
}
