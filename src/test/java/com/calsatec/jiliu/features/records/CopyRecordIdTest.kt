/*
 * Checks the record page's copy-id action. The ID of the only backend record lands on the
 * clipboard, and an in-page hint appears, leaves on its own, and appears again on the next copy.
 */
package com.calsatec.jiliu.features.records

import android.content.ClipboardManager
import android.content.Context
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.addReadyLink
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CopyRecordIdTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    /**
     * Copy id sits behind the detail page's more menu, so both taps are needed each time.
     */
    private fun copyId() = with(h) {
        clickExact(string(R.string.record_detail_more))
        clickExact(string(R.string.record_detail_copy_id))
    }

    /** The hint is the app's own toast (drawn in the page, not an android.widget.Toast). */
    @Test
    fun theHintLeavesAfterItsTimeAndComesBackOnTheNextCopy() = with(h) {
        launch().signIn()
        val title = addReadyLink()
        val id = synchronized(backend.lock) { backend.records.keys.single().toString() }
        click(title)
        waitFor(string(R.string.record_detail_summary_badge))

        copyId()
        waitFor(string(R.string.record_detail_id_copied))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(id, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Waiting for the hint to leave is what lets the later wait prove that it came back.
        waitGone(string(R.string.record_detail_id_copied))

        // Overwriting the clipboard first proves the second copy writes the ID again rather than
        // leaving the old clip.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("other", "something else"))
        copyId()
        waitFor(string(R.string.record_detail_id_copied))
        assertEquals(id, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
