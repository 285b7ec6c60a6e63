/*
 * Hands each stream event to the view model's onSseEvent, and collection waits until that handler
 * returns.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.networking.sse.SseEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SseEventCollector(
    private val model: RecordDetailViewModel,
) : FlowCollector<SseEvent> {
    override suspend fun emit(value: SseEvent) {
        model.onSseEvent(value)
    }
}
