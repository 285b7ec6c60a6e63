package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.disabled
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.User

/** Issue 4: each upload limit shows its own message. */
@RunWith(RobolectricTestRunner::class)
class UploadLimitsTest {
    private val h = AppHarness(pauseFrames = true)
    private lateinit var user: User

    @Before
    fun signedIn() {
        PickedFiles.install()
        user = h.seedUser()
        h.signInAs(user)
    }

    @After
    fun tearDown() = h.stop()

    private fun sources() = synchronized(h.backend.lock) { h.backend.records.size }

    @Test
    fun tooLargeUnsupportedAndUnreadableFilesShowTheirMessages() {
        // Over the 20 MB the stand-in allows for documents: stopped before anything is sent.
        h.pick(h.string(R.string.add_source_local_file), PickedFiles.add("Huge.pdf", "application/pdf", ByteArray(16), size = 21L shl 20))
        h.waitFor(h.string(R.string.records_upload_file_too_large, "20 MB"))
        assertEquals(0, synchronized(h.backend.lock) { h.backend.blobs.size })
        // One toast at a time: a message that lands as the last one times out is cleared with it.
        h.waitGone(h.string(R.string.records_upload_file_too_large, "20 MB"))

        h.pick(h.string(R.string.add_source_local_file), PickedFiles.add("Archive.zip", "application/zip", ByteArray(64)))
        h.waitFor(h.string(R.string.records_upload_unsupported_type))
        h.waitFor(h.string(R.string.upload_card_status_failed))
        h.waitGone(h.string(R.string.records_upload_unsupported_type))

        h.pick(h.string(R.string.add_source_local_file), PickedFiles.add("Locked.txt", "text/plain", null, size = null))
        h.waitFor(h.string(R.string.records_upload_file_unreadable))
        h.advance(500)
        assertEquals(0, synchronized(h.backend.lock) { h.backend.blobs.size })
        assertEquals(0, sources())
    }

    @Test
    fun aUsedUpDailyQuotaIsReportedAndThenBlocksTheSheet() {
        // Today's quota runs out elsewhere while the sheet is open: the server turns the file away.
        h.pick(h.string(R.string.add_source_local_file), PickedFiles.add("Notes.txt", "text/plain", "notes".toByteArray())) {
            synchronized(h.backend.lock) { h.backend.count(user, "ingest", 20) }
        }
        h.waitFor(h.string(R.string.records_quota_ingest_daily, 20))
        assertEquals(0, sources())

        h.clickExact(h.string(R.string.home_fab_add))
        h.waitFor(h.string(R.string.records_add_sheet_quota_used))
        assertTrue("entries are greyed out", h.disabled(h.string(R.string.add_source_local_file)) && h.disabled(h.string(R.string.add_sheet_clipboard)))
    }
}
