/*
 * Drives a signed-in user through one record's detail screen. It opens the record that
 * addReadyLink added, copies its id from the overflow menu and compares the clipboard with the
 * backend id. It then deletes the record through a confirmation and waits for the empty list.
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
class RecordDetailTest : SignedInRecordsTest() {
    @Test
    fun detailShowsTheRecordCopiesItsIdAndDeletesIt() = with(harness) {
        val title = addReadyLink()
        // single() also asserts that exactly one record exists on the backend, so the copied id
        // has one value to match.
        val id = ids().single()
        click(title)
        waitFor(string(R.string.record_detail_summary_badge))
        clickExact(string(R.string.record_detail_more))
        clickExact(string(R.string.record_detail_copy_id))
        waitFor(string(R.string.record_detail_id_copied))
        // The clipboard is read directly; a missing clip or item gives null, which fails the
        // comparison.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals(id, clip?.getItemAt(0)?.text?.toString())

        clickExact(string(R.string.record_detail_more))
        clickExact(string(R.string.record_detail_delete))
        waitFor(string(R.string.record_detail_delete_confirm_desc))
        // The same label is clicked a second time, now on the confirmation dialog's button, shown
        // once its description has appeared.
        clickExact(string(R.string.record_detail_delete))
        // The server-side removal is checked first, then the list's fall back to its empty state.
        waitUntil(what = "the record gone from the stand-in") { ids().isEmpty() }
        waitFor(string(R.string.records_empty_title))
}
}
