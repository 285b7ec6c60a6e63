/*
 * Turns each status from the source into true only for exactly "processing"; null or any other
 * status gives false.
 */
package com.calsatec.jiliu.features.records.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProcessingFlag(private val src: Flow<String?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        src.collect { collector.emit(it == "processing") }
}
