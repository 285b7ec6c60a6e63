/*
 * Wraps an upstream flow as a cold String flow.
 */
package com.calsatec.jiliu.features.records.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把上游流的每个元素交给 [WatchStatusTurningReadyCollector] 映射后再发给下游的字符串流。
 */
class WatchStatusTurningReadyFlow(private val upstream: Flow<*>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect collects upstream again, giving every downstream collector its own
        // WatchStatusTurningReadyCollector wrapper.
        upstream.collect(WatchStatusTurningReadyCollector(collector))
    }
}
