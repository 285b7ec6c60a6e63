/*
 * Drives the help screen's feedback form end to end in Robolectric through AppHarness, then checks
 * what the harness backend stored. The test signs in, opens the drawer's help page, types content
 * and contact text longer than the form allows, and submits. It then checks four things: the
 * button is still busy, both texts were cut to their limits, the feedback carries the user's uid,
 * and the attached log zip holds at least one .log file. It finishes by opening the group QR view.
 */
package com.calsatec.jiliu.features.feedback

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.signInAs
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.disabled
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class HelpFeedbackTest {
    private val harness = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = harness.stop()

    @Test
    fun feedbackIsCutToItsLimitsAndReachesTheBackendWithTheLogs() {
        val user = harness.signInAs()
        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.drawer_help))
        harness.waitFor(harness.string(R.string.feedback_section_content))
        // Field 0 takes 600 characters and field 1 takes 150; the assertions below expect 500 and
        // 100, so the form keeps the leading characters up to each limit instead of refusing the
        // input.
        harness.type("卡".repeat(600), 0)
        harness.type("x".repeat(150), 1)
        val submit = harness.string(R.string.feedback_submit)
        harness.click(submit)
        // Polls for up to 20 s until the backend's feedback list has an entry.
        harness.waitUntil(20_000, "feedback stored") { harness.backend.feedbacks.isNotEmpty() }
        // While the success toast shows, the button is still busy: no second tap can send it again.
        harness.waitFor(harness.string(R.string.feedback_submitted))
        // This fails only when the submit label is on screen and enabled; a button that has gone
        // from the screen also passes.
        assertFalse(harness.has(submit) && !harness.disabled(submit))
        // single() also fails if a second submission arrived.
        val fb = harness.backend.feedbacks.single()
        assertEquals(user.uid, fb.uid)
        assertEquals("卡".repeat(500), fb.content)
        assertEquals("x".repeat(100), fb.contact)
        // FileLogSink's files of the day, zipped.
        val names = ZipInputStream(ByteArrayInputStream(fb.log!!)).use { zip -> generateSequence { zip.nextEntry?.name }.toList() }
        // Passing names.toString() as the message lists every zip entry when no name ends in .log.
        assertTrue(names.toString(), names.any { it.endsWith(".log") })

        harness.click(harness.string(R.string.about_wechat_group))
        harness.waitFor(harness.string(R.string.feedback_qr_title))
    }
}
