/*
 * Tests deleting a record from a failed card and from the record page, with setUp signing in
 * before each test. Online deletes must reach the backend and show the deleted toast. A record
 * already removed on the backend still counts as deleted. With the backend paused, the card or
 * page stays and shows the network error, and the record stays on the backend.
 */
package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.addFailedLink
import com.calsatec.jiliu.testing.addReadyLink
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DeleteRecordTest {
    private val h = AppHarness(pauseFrames = true)

    @Before
    fun setUp() { h.launch().signIn() }

    @After
    fun tearDown() = h.stop()

    /**
     * Record IDs copied into a list under the backend lock.
     */
    private fun ids() = synchronized(h.backend.lock) { h.backend.records.keys.toList() }

    /** Adds a link the stand-in cannot read (it answers 404), so the record ends up failed. */
    private fun failedRecord(): UUID = with(h) {
        addFailedLink()
        // single() asserts that the failed link produced exactly one record.
        ids().single()
    }

    @Test
    fun theFailedCardsCrossDeletesTheRecord() = with(h) {
        failedRecord()
        clickExact(string(R.string.record_card_delete))
        waitUntil(what = "the record gone from the stand-in") { ids().isEmpty() }
        waitFor(string(R.string.record_deleted_toast))
        waitGone(string(R.string.record_failed_badge))
    }

    @Test
    fun aRecordAlreadyGoneOnTheServerCountsAsDeleted() = with(h) {
        val id = failedRecord()
        // Deleted elsewhere; this app has not heard of it yet, so DELETE answers RecordNotFound.
        synchronized(backend.lock) { backend.records.remove(id) }
        clickExact(string(R.string.record_card_delete))
        waitFor(string(R.string.record_deleted_toast))
        waitGone(string(R.string.record_failed_badge))
    }

    @Test
    fun offlineTheCardStaysAndSaysSo() = with(h) {
        failedRecord()
        // Pausing the backend makes the delete fail as a network error.
        backend.pause()
        clickExact(string(R.string.record_card_delete))
        waitFor(string(R.string.error_network))
        assertTrue(has(string(R.string.record_failed_badge)))
        backend.resume()
        // Checked after resume: the record must still exist.
        assertTrue(ids().size == 1)
    }

    @Test
    fun offlineTheDetailPageStaysAndSaysSo() = with(h) {
        val title = addReadyLink()
        click(title)
        waitFor(string(R.string.record_detail_summary_badge))
        backend.pause()
        clickExact(string(R.string.record_detail_more))
        clickExact(string(R.string.record_detail_delete))
        waitFor(string(R.string.record_detail_delete_confirm_desc))
        // The confirm dialog uses the same delete label, so this second tap confirms.
        clickExact(string(R.string.record_detail_delete))
        waitFor(string(R.string.error_network))
        assertTrue(has(string(R.string.record_detail_title)))
        backend.resume()
        assertTrue(ids().size == 1)
    }
}
