package com.calsatec.jiliu.features.outputs

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.disabled
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Plan
import stubs.backend.User

@RunWith(RobolectricTestRunner::class)
class CreateOutputTest {
    private val h = AppHarness(pauseFrames = true)
    private lateinit var user: User

    @After
    fun tearDown() = h.stop()

    /** Opens the create page of a knowledge base through the card [card] of its outputs tab. */
    private fun openCreate(card: Int) = with(h) {
        user = seedUser()
        openOutputsTab(user, seedKb(user, "雨季笔记"))
        click(string(card))
        waitFor(string(R.string.output_create_submit)) // the form shows once the options are in
    }

    private fun outputs() = synchronized(h.backend.lock) { h.backend.outputs.values.toList() }

    private fun submitAndWaitForTheTab() = with(h) {
        click(string(R.string.output_create_submit))
        waitForTheTab()
    }

    private fun waitForTheTab() = with(h) {
        waitFor(string(R.string.kb_detail_outputs_title)) // on the tab alone (the create page's title reads like its card)
        waitGone(string(R.string.output_create_submit))
    }

    @Test
    fun docNeedsATopicCutsLongTextsAndTheNewRowShowsOnTheTab() = with(h) {
        openCreate(R.string.kb_detail_output_doc)
        assertTrue(disabled(string(R.string.output_create_submit)))
        type("屋顶" + "雨".repeat(900), 0)
        type("多写细节" + "。".repeat(6000), 1)
        submitAndWaitForTheTab()
        val made = outputs().single()
        assertEquals(800, made.topic.length)
        assertEquals(5000, made.extra!!.length)
        assertEquals("summary", made.docType)
        waitFor("屋顶雨雨")
    }

    @Test
    fun imageStylesShowTheirIconsAndTheChosenStyleIsSent() = with(h) {
        openCreate(R.string.kb_detail_output_image)
        clickExact("Minimal")
        waitFor(string(R.string.output_create_sheet_image_style))
        val icons = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() }
        assertTrue(icons.toString(), icons.containsAll(listOf("Minimal", "Colorful", "Dark", "Sketch")))
        clickExact("Colorful")
        waitGone(string(R.string.output_create_sheet_image_style))
        type("雨天的屋顶", 0)
        submitAndWaitForTheTab()
        assertEquals("colorful", outputs().single().imageStyle)
    }

    @Test
    fun usedUpQuotaShowsTheQuotaToastAndAWithdrawnOptionReloadsTheOptions() = with(h) {
        openCreate(R.string.kb_detail_output_doc)
        type("雨水", 0)
        synchronized(backend.lock) { backend.count(user, "docs", Plan.FREE.docs!!) }
        click(string(R.string.output_create_submit))
        waitFor(string(R.string.output_create_rate_limited))
        assertTrue(outputs().isEmpty())
        // One toast at a time: a message that lands as the last one times out is cleared with it.
        waitGone(string(R.string.output_create_rate_limited))

        synchronized(backend.lock) { user.usage.clear() }
        backend.withdrawnOutputOptions += "summary"
        click(string(R.string.output_create_submit))
        waitFor("is not an offered")
        // The options came again without it: the first type still offered takes its place.
        waitFor("Report")
        submitAndWaitForTheTab()
        assertEquals("report", outputs().single().docType)
    }

    @Test
    fun sendingAgainWhileTheFirstRequestIsStillRunningIsRetriedOnceAndMakesOneOutput() = with(h) {
        openCreate(R.string.kb_detail_output_doc)
        type("雨水", 0)
        backend.idempotentDelayMillis = 3_000
        click(string(R.string.output_create_submit))
        Thread.sleep(300) // the request waits on the busy server...
        backend.pause() // ...when the connection drops: the app gets no answer
        waitFor(string(R.string.error_network))
        backend.resume()
        click(string(R.string.output_create_submit)) // same content, same key: still in flight
        // No frames meanwhile: the app's retry waits until the first request has been handled.
        val end = System.currentTimeMillis() + 15_000
        while (outputs().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        waitForTheTab()
        assertEquals(1, outputs().size)
    }
}
