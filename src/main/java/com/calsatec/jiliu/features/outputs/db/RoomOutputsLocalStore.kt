/*
 * Implements OutputsLocalStore by passing each call on to OutputsDao and adding
 * distinctUntilChanged to every Flow. Room runs a query again after any write to outputs, even one
 * that leaves the result unchanged. The filter compares each new value with the previous one using
 * equals and drops the repeats, so collectors only see real changes.
 */
package com.calsatec.jiliu.features.outputs.db

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@Singleton
class RoomOutputsLocalStore @Inject constructor(
    private val dao: OutputsDao,
) : OutputsLocalStore {

    override fun observeOutputs(limit: Int): Flow<List<OutputEntity>> =
        dao.observeOutputs(limit).distinctUntilChanged()

    override fun observeCount(): Flow<Int> =
        dao.observeCount().distinctUntilChanged()

    override fun observeHasProcessing(): Flow<Boolean> =
        dao.observeHasProcessing().distinctUntilChanged()

    override suspend fun deleteById(outputId: String) {
        dao.deleteById(outputId)
    }
}
