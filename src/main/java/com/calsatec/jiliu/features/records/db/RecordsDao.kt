/*
 * Room DAO for the cached records table. Its observe queries return Flows that Room re-emits when
 * the table changes, and its suspend writes upsert, patch or delete rows.
 */
package com.calsatec.jiliu.features.records.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/** 记录列表 DAO。 */
@Dao
interface RecordsDao {
    /**
     * Newest first; limit bounds the size of each emitted list.
     */
    @Query("SELECT * FROM records ORDER BY createdAtEpochMs DESC, id DESC LIMIT :limit")
    fun observeRecords(limit: Int): Flow<List<RecordEntity>>

    /**
     * Emits null while no row has this id, including after deleteById removes it.
     */
    @Query("SELECT * FROM records WHERE id = :id")
    fun observeRecord(id: String): Flow<RecordEntity?>

    @Query("SELECT COUNT(*) FROM records")
    fun observeCount(): Flow<Int>

    /**
     * Matches only the exact literal 'processing'; rows with any other status string do not count.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM records WHERE status = 'processing')")
    fun observeHasProcessing(): Flow<Boolean>

    /**
     * A row whose id already exists is replaced, so saving the same records again adds no
     * duplicates.
     */
    @Upsert
    suspend fun upsertAll(records: List<RecordEntity>)

    @Query("DELETE FROM records WHERE id = :id")
    suspend fun deleteById(id: String)

    /** 只改这条记录挂的知识库（JSON）。 */
    @Query("UPDATE records SET knowledgeBasesJson = :knowledgeBasesJson WHERE id = :id")
    suspend fun updateKnowledgeBases(id: String, knowledgeBasesJson: String)

    @Query("DELETE FROM records")
    suspend fun clearAll()
}
