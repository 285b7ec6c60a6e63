/*
 * Keeps a local Room cache of records, outputs and one sync-state row, and exposes them as flows
 * for observers. Each observing method passes the DAO flow through distinctUntilChanged, so
 * collectors are not re-notified with an equal value, and a missing sync-state row reads as a
 * default SyncStateEntity. Writes that move a cursor (incremental change pages, full-pull pages
 * for records and for outputs, and the reset) run in one transaction together with the data they
 * cover, so a cursor is not saved without its page. Single upserts and deletes write straight
 * through the DAOs and leave the cursors alone.
 */
package com.calsatec.jiliu.features.records.db

import androidx.room.withTransaction
import com.calsatec.jiliu.api.models.KnowledgeBaseBrief
import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.api.models.RecordListItemOut
import com.calsatec.jiliu.features.outputs.db.OutputsDao
import com.calsatec.jiliu.features.outputs.db.toCacheEntity as toOutputCacheEntity
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 本地记录缓存的 Room 实现。
 */
@Singleton
class RoomRecordsLocalStore @Inject constructor(
    private val db: RecordsDatabase,
    private val recordsDao: RecordsDao,
    private val outputsDao: OutputsDao,
    private val syncStateDao: SyncStateDao,
    private val json: Json,
) : RecordsLocalStore {

    override fun observeRecords(limit: Int): Flow<List<RecordEntity>> =
        recordsDao.observeRecords(limit).distinctUntilChanged()

    override fun observeRecord(id: String): Flow<RecordEntity?> =
        recordsDao.observeRecord(id).distinctUntilChanged()

    override fun observeCount(): Flow<Int> = recordsDao.observeCount().distinctUntilChanged()

    override fun observeHasProcessing(): Flow<Boolean> = recordsDao.observeHasProcessing().distinctUntilChanged()

    override suspend fun syncState(): SyncStateEntity = syncStateDao.get() ?: SyncStateEntity()

    override fun observeSyncState(): Flow<SyncStateEntity> =
        syncStateDao.observe().map { it ?: SyncStateEntity() }.distinctUntilChanged()

    /**
     * Upserts run before deletes, so an id that appears in both recordUpserts and recordDeletes
     * ends up deleted; the same holds for outputs.
     */
    override suspend fun applyChanges(
        recordUpserts: List<RecordListItemOut>,
        recordDeletes: List<String>,
        outputUpserts: List<OutputListItemOut>,
        outputDeletes: List<String>,
        nextCursor: String,
    ) {
        // 记录 + 输出 + 游标在同一事务内：应用一页增量后游标推进。
        db.withTransaction {
            if (recordUpserts.isNotEmpty()) recordsDao.upsertAll(recordUpserts.map { it.toCacheEntity(json) })
            recordDeletes.forEach { recordsDao.deleteById(it) }
            if (outputUpserts.isNotEmpty()) outputsDao.upsertAll(outputUpserts.map { it.toOutputCacheEntity() })
            outputDeletes.forEach { outputsDao.deleteById(it) }
            // Reading the current row first keeps the full-pull flags and page cursors; only
            // syncCursor is replaced.
            currentState().let { syncStateDao.upsert(it.copy(syncCursor = nextCursor)) }
        }
    }

    /**
     * A null nextPageCursor means the last page arrived: fullPullDone becomes true and the page
     * cursor is cleared. A non-null value leaves fullPullDone false and stores where the next page
     * starts.
     */
    override suspend fun saveFullPullPage(items: List<RecordListItemOut>, nextPageCursor: String?) {
        db.withTransaction {
            if (items.isNotEmpty()) recordsDao.upsertAll(items.map { it.toCacheEntity(json) })
            currentState().let {
                syncStateDao.upsert(
                    it.copy(
                        fullPullDone = nextPageCursor == null,
                        recordsPageCursor = nextPageCursor,
                    ),
                )
            }
        }
    }

    /**
     * Outputs track their own done flag and page cursor, so the record and output full pulls
     * advance independently in the same row.
     */
    override suspend fun saveOutputsFullPullPage(items: List<OutputListItemOut>, nextPageCursor: String?) {
        db.withTransaction {
            if (items.isNotEmpty()) outputsDao.upsertAll(items.map { it.toOutputCacheEntity() })
            currentState().let {
                syncStateDao.upsert(
                    it.copy(
                        outputsFullPullDone = nextPageCursor == null,
                        outputsPageCursor = nextPageCursor,
                    ),
                )
            }
        }
    }

    override suspend fun upsertRecords(items: List<RecordListItemOut>) {
        // An empty list returns before any DAO call.
        if (items.isEmpty()) return
        recordsDao.upsertAll(items.map { it.toCacheEntity(json) })
    }

    override suspend fun upsertOutputs(items: List<OutputListItemOut>) {
        if (items.isEmpty()) return
        outputsDao.upsertAll(items.map { it.toOutputCacheEntity() })
    }

    /**
     * The list is stored as one JSON string; an empty list is written as an empty JSON array
     * rather than being skipped.
     */
    override suspend fun updateKnowledgeBases(recordId: String, knowledgeBases: List<KnowledgeBaseBrief>) {
        recordsDao.updateKnowledgeBases(
            recordId,
            json.encodeToString(ListSerializer(KnowledgeBaseBrief.serializer()), knowledgeBases),
        )
    }

    override suspend fun deleteRecord(recordId: String) {
        recordsDao.deleteById(recordId)
    }

    /**
     * The new row is built from defaults with only syncCursor set, so the full-pull flags and page
     * cursors return to their default values.
     */
    override suspend fun resetForFullPull(syncCursor: String) {
        // 清空与换新游标在同一事务内完成
        db.withTransaction {
            recordsDao.clearAll()
            outputsDao.clearAll()
            syncStateDao.upsert(SyncStateEntity(syncCursor = syncCursor))
        }
    }

    override suspend fun clearAll() {
        // 与 resetForFullPull 对称：在同一事务内清空
        db.withTransaction {
            recordsDao.clearAll()
            outputsDao.clearAll()
            syncStateDao.clearAll()
        }
        // Logged only after the transaction completes; if it throws, nothing is logged.
        JiLiuLog.i(TAG, "本地记录缓存已整库清空(含输出缓存)")
    }

    /**
     * The same fallback as syncState, used inside the transactions so a first write starts from
     * default fields.
     */
    private suspend fun currentState(): SyncStateEntity = syncStateDao.get() ?: SyncStateEntity()

    private companion object {
        const val TAG = "RecordsCache"
    }
}
