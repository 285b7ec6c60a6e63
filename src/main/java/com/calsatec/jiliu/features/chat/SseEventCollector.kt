/*
 * Passes every collected SSE event straight to the view model's onSseEvent, suspending until that
 * call returns.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.networking.sse.SseEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SseEventCollector(
    private val model: ChatViewModel,
) : FlowCollector<SseEvent> {
    override suspend fun emit(value: SseEvent) = model.onSseEvent(value)
}
