/*
 * Checks that a record removed on the backend, outside the app, leaves the list through sync
 * alone.
 */
package com.calsatec.jiliu.features.records

import android.content.ClipboardManager
import android.content.Context
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.addReadyLink
import com.calsatec.jiliu.testing.clickExact
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncTest : SignedInRecordsTest() {
    @Test
    fun aRecordDeletedElsewhereLeavesTheListBySync() = with(harness) {
        val title = addReadyLink()
        // Under the backend lock, the record is dropped and a delete entry is written to its
        // owner's change feed in one step.
        val owner = synchronized(backend.lock) {
            val rec = backend.records.values.single()
            backend.records.remove(rec.id)
            backend.change(rec.owner, "record", rec.id, "delete")
            rec.owner
        }
        // The event names a fresh random id, so only the change feed tells the app which record
        // went.
        backend.sendEvent(owner, "ingest.ready", buildJsonObject { put("record_id", java.util.UUID.randomUUID().toString()) })
        waitGone(title, 20_000)
    }
}
