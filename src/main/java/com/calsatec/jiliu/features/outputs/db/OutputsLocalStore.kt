/*
 * Defines the local outputs operations that callers use: three live queries as Flows and one
 * suspending delete by id.
 */
package com.calsatec.jiliu.features.outputs.db

import kotlinx.coroutines.flow.Flow

interface OutputsLocalStore {
    fun observeOutputs(limit: Int): Flow<List<OutputEntity>>
    fun observeCount(): Flow<Int>
    fun observeHasProcessing(): Flow<Boolean>
    suspend fun deleteById(outputId: String)
}
