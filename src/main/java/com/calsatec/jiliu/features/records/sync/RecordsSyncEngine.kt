package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.features.outputs.OutputEvents

private val SYNC_EVENT_PREFIXES = listOf("ingest.", "output.")

/** 进度类事件不触发同步；其余以 `ingest.` / `output.` 开头的事件触发同步。 */
fun shouldSyncOn(eventName: String): Boolean {
    // The progress check runs first, so a progress event with a sync prefix still returns false.
    if (OutputEvents.isProgress(eventName)) return false
    return SYNC_EVENT_PREFIXES.any { eventName.startsWith(it) }
}
