/*
 * Exercises the output detail page opened from a knowledge base's outputs tab: a doc's body and
 * cited pages, an image's aspect ratio and viewer, a processing output that turns failed through
 * events, and deleting an output the backend already dropped. Each test seeds a user and a
 * knowledge base whose records get key points and a source page. It then either creates an output
 * through the API and polls until the backend marks it ready, or seeds one directly in a given
 * state. openRow and deleteThroughTheMenu are the shared navigation steps.
 */
package com.calsatec.jiliu.features.outputs

import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.api
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Kb
import stubs.backend.User
import stubs.backend.createSourcePage

@RunWith(RobolectricTestRunner::class)
class OutputDetailTest {
    private val h = AppHarness(pauseFrames = true)
    private lateinit var user: User
    private lateinit var kb: Kb

    @After
    fun tearDown() = h.stop()

    /** A user with a knowledge base whose record has its wiki page (so outputs can cite it). */
    private fun seed() = with(h) {
        user = seedUser()
        kb = seedKb(user, "雨季笔记")
        synchronized(backend.lock) {
            // Every record in this knowledge base gets one key point and a source page, so a
            // generated output has material to cite.
            backend.records.values.filter { kb.id in it.kbs }.forEach { it.keyPoints = listOf("雨水落在屋顶上。"); backend.createSourcePage(it) }
        }
    }

    private fun openRow(text: String) = with(h) {
        waitFor(text, 20_000)
        // waitFor only confirms the text is shown; clickExact then taps the node whose text
        // matches exactly.
        clickExact(text)
        waitFor(string(R.string.output_detail_title))
    }

    private fun deleteThroughTheMenu() = with(h) {
        click(string(R.string.output_detail_more))
        waitFor(string(R.string.output_detail_delete))
        clickExact(string(R.string.output_detail_delete))
        waitFor(string(R.string.output_detail_delete_confirm))
        // The same label is tapped twice: first as the menu entry, then as the confirm button once
        // the confirmation shows.
        clickExact(string(R.string.output_detail_delete))
        // The image card exists only on the outputs tab, so seeing it means the detail page has
        // closed.
        waitFor(string(R.string.kb_detail_output_image)) // back on the tab
    }

    /**
     * Polls the backend under its lock rather than the UI, so the test goes on only once
     * generation has finished there.
     */
    private fun waitReady(topic: String) = h.waitUntil(what = "the output ready on the stand-in") {
        synchronized(h.backend.lock) { h.backend.outputs.values.any { it.topic == topic && it.status == "ready" } }
    }

    @Test
    fun docShowsItsMarkdownAndCitedPagesAndDeletesThroughTheMenu() = with(h) {
        seed()
        openOutputsTab(user, kb)
        api("POST", "knowledge-bases/${kb.id}/outputs", """{"output_type":"doc","topic":"雨水"}""")
        waitReady("雨水")
        waitFor("雨水", 20_000)
        openRow("雨水")
        waitFor("根据「雨季笔记」中的 1 条资料整理")
        waitFor(string(R.string.output_detail_cited_title))
        clickExact("资料一")
        waitGone(string(R.string.output_detail_cited_title))
        // Back from the cited page returns to the detail page instead of leaving it.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor(string(R.string.output_detail_cited_title))

        deleteThroughTheMenu()
        waitGone("雨水")
        assertTrue(synchronized(backend.lock) { backend.outputs.isEmpty() })
    }

    @Test
    fun imageShowsAtItsRatioAndOpensTheFullScreenViewer() = with(h) {
        seed()
        openOutputsTab(user, kb)
        api("POST", "knowledge-bases/${kb.id}/outputs", """{"output_type":"image","topic":"雨中街景","image_ratio":"16:9"}""")
        waitReady("雨中街景")
        openRow("雨中街景")
        waitFor(string(R.string.output_detail_cited_title))
        val image = nodes().first { n -> n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription)?.contains("雨中街景") == true }
        // Width over height of the drawn bounds: 16:9 gives about 1.78, and the 1.6 to 1.95 range
        // allows for rounding.
        val ratio = image.boundsInRoot.width / image.boundsInRoot.height
        assertTrue("ratio $ratio", ratio > 1.6f && ratio < 1.95f)
        clickExact("雨中街景")
        waitFor(string(R.string.image_viewer_save))
    }

    @Test
    fun processingPageFollowsProgressThenShowsWhyItFailed() = with(h) {
        seed()
        val out = seedOutput(user, kb, "空空的主题")
        openOutputsTab(user, kb)
        // A seeded processing output has no title, so its row is found by the generating label.
        openRow(string(R.string.outputs_generating))
        waitFor(string(R.string.output_detail_processing_body))
        outputEvent("output.progress", out, text = "正在翻找资料")
        waitFor("正在翻找资料")
        // Let the page's own reload on opening finish: a reload asked for while one runs is dropped.
        repeat(20) { advance(50); Thread.sleep(25) }
        // The record and its change entry are updated before the event, so a reload after the
        // event reads the failed status and its code.
        synchronized(backend.lock) { out.status = "failed"; out.failureCode = "no_materials"; backend.change(user.uid, "output", out.id, "upsert") }
        outputEvent("output.failed", out)
        // The no_materials code selects a specific message that names the topic.
        waitFor(string(R.string.output_detail_failed_no_materials, "空空的主题"))
    }

    @Test
    fun modelFailureShowsTheGenericTextAndDeletingWhatIsAlreadyGoneCountsAsDone() = with(h) {
        seed()
        val out = seedOutput(user, kb, "写不出来", status = "failed", failure = "llm_failed")
        openOutputsTab(user, kb)
        openRow(string(R.string.outputs_failed))
        waitFor(string(R.string.output_detail_failed_body_generic, "写不出来"))
        // Deleted through the API first, so the menu's delete meets an output that is already
        // gone, and the page must still close as after a success.
        api("DELETE", "outputs/${out.id}") // deleted on another device meanwhile
        deleteThroughTheMenu()
        waitGone(string(R.string.outputs_failed))
    }
}
