/*
 * Declares the knowledge-base cache queries: observers get Flows that re-emit on table changes,
 * while writes and the count suspend.
 */
package com.calsatec.jiliu.features.knowledgebases.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** 知识库快照 DAO。 */
@Dao
interface KnowledgeBasesDao {
    /** 按 position（服务端顺序）排列。 */
    @Query("SELECT * FROM knowledge_bases ORDER BY position ASC")
    fun observeAll(): Flow<List<KnowledgeBaseEntity>>

    @Query("SELECT * FROM knowledge_bases WHERE id = :id")
    fun observeById(id: String): Flow<KnowledgeBaseEntity?>

    @Query("SELECT COUNT(*) FROM knowledge_bases")
    suspend fun count(): Int

    /**
     * REPLACE overwrites a row with the same id, so a fresh list updates rows in place; rows
     * absent from it remain.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<KnowledgeBaseEntity>)

    @Query("DELETE FROM knowledge_bases WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("DELETE FROM knowledge_bases")
    suspend fun clearAll()
}
