/*
 * Room access to the cached outputs table, with reactive queries plus upsert and deletes. Room
 * re-emits each Flow when the table changes.
 */
package com.calsatec.jiliu.features.outputs.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/** 产出列表 DAO。 */
@Dao
interface OutputsDao {
    /**
     * The (createdAtEpochMs, id) index backs this order. Descending id breaks ties between equal
     * timestamps.
     */
    @Query("SELECT * FROM outputs ORDER BY createdAtEpochMs DESC, id DESC LIMIT :limit")
    fun observeOutputs(limit: Int): Flow<List<OutputEntity>>

    @Query("SELECT EXISTS(SELECT 1 FROM outputs WHERE status = 'processing')")
    fun observeHasProcessing(): Flow<Boolean>

    @Query("SELECT COUNT(*) FROM outputs")
    fun observeCount(): Flow<Int>

    @Upsert
    suspend fun upsertAll(outputs: List<OutputEntity>)

    @Query("DELETE FROM outputs WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("DELETE FROM outputs")
    suspend fun clearAll()
}
