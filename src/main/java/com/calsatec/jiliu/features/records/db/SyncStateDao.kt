/*
 * Reads, observes and upserts sync_state rows, with the lookups defaulting to id 0. After clearAll
 * removes every row, get and observe yield null until the next upsert.
 */
package com.calsatec.jiliu.features.records.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface SyncStateDao {

    @Query("SELECT * FROM sync_state WHERE id = :id")
    suspend fun get(id: Int = 0): SyncStateEntity?

    @Query("SELECT * FROM sync_state WHERE id = :id")
    fun observe(id: Int = 0): Flow<SyncStateEntity?>

    @Upsert
    suspend fun upsert(state: SyncStateEntity)

    @Query("DELETE FROM sync_state")
    suspend fun clearAll()
}
