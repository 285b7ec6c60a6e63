package com.calsatec.jiliu.features.outputs.db

import kotlinx.coroutines.flow.Flow

/** 产出列表 DAO。 */
interface OutputsDao {
    /**
     * limit bounds the size of each emitted list.
     */
    fun observeOutputs(limit: Int): Flow<List<OutputEntity>>

    fun observeHasProcessing(): Flow<Boolean>

    fun observeCount(): Flow<Int>

    suspend fun upsertAll(outputs: List<OutputEntity>)

    suspend fun deleteById(id: String)

    suspend fun clearAll()
}
