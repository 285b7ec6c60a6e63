/*
 * Passes each reconnect signal from the event stream to the view model's onSseReconnected handler.
 */
package com.calsatec.jiliu.features.records.detail

import kotlinx.coroutines.flow.FlowCollector

internal class ReconnectCollector(private val model: RecordDetailViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        model.onSseReconnected()
    }
}
