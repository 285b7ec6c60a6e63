/*
 * Tests the search screen against a backend seeded with 21 matching records, one knowledge base
 * and one finished output. Each test calls seedAndOpenSearch first; it writes the data under the
 * backend lock, signs in and opens search. Counting /api/v1/search requests checks that typing is
 * debounced and that load more fetches a second page. Other checks cover the results on each tab,
 * the 100-character cap, and the network and server error states with their retry buttons.
 */
package com.calsatec.jiliu.features.search

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.exact
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Output
import stubs.backend.Rec
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SearchResultsTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    /** 21 records (one more than a page), a knowledge base and a finished output, all naming 花园. */
    private fun seedAndOpenSearch() = with(h) {
        val user = seedUser()
        synchronized(backend.lock) {
            val kb = seedKb(user, "花园")
            // Every record gets the same backend.now() time. The test finds 花园笔记20 on the first
            // page and 花园笔记0 only after load more.
            repeat(21) { i ->
                val rec = Rec(UUID.randomUUID(), UUID.randomUUID(), user.uid, backend.order(), backend.now(), "text", "text")
                rec.title = "花园笔记$i"; rec.text = "花园里第 $i 次种花。"; rec.summary = "种花"
                rec.status = "ready"; rec.summaryStatus = "ready"; rec.generatedAt = backend.now()
                backend.records[rec.id] = rec
            }
            val o = Output(UUID.randomUUID(), user.uid, backend.order(), kb.id, kb.name, "doc", "花园设计", "zh", "summary", "medium", null, null, null, backend.now())
            o.title = "花园设计"; o.status = "ready"; o.contentMd = "# 花园设计\n\n种花。"
            backend.outputs[o.id] = o
        }
        signInAs(user)
        clickExact(string(R.string.home_search))
    }

    /**
     * Counts every search request the backend has received, whatever its query.
     */
    private fun searches() = h.backend.requests.count { it.path == "/api/v1/search" }

    /** Scrolls the result list to its end, as a user's swipe would. */
    private fun scrollToEnd() = with(h) {
        // Three passes, each looking up the scrollable node again, scrolling it 100000 px down and
        // allowing 100 ms for layout.
        repeat(3) {
            val list = nodes().first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f)
            advance(100)
        }
    }

    @Test
    fun searchesAfterAPauseHighlightsHitsOnEachTabLoadsMoreAndDropsADeletedOutput() = with(h) {
        seedAndOpenSearch()
        // Two keystrokes 100 ms apart, then 150 ms more: no request may have gone out yet, so the
        // query waits longer than that for the text to settle.
        type("花")
        advance(100)
        type("花园")
        advance(150)
        assertEquals("no request while typing", 0, searches())
        waitFor("花园笔记20")
        assertEquals("one request for the settled text", 1, searches())
        val title = checkNotNull(exact("花园笔记20")).config[SemanticsProperties.Text].single()
        // 花园 covers characters 0 to 2 of 花园笔记20, so a span over exactly that range marks the
        // highlight.
        assertTrue("the term is highlighted", title.spanStyles.any { it.start == 0 && it.end == 2 })

        scrollToEnd()
        clickExact(string(R.string.records_load_more))
        // Load more issues the second request. After it, the last record appears and no further
        // button is offered.
        waitUntil(what = "the second page") { searches() == 2 }
        scrollToEnd()
        waitFor("花园笔记0")
        assertFalse("no page after the last", has(string(R.string.records_load_more)))

        clickExact(string(R.string.home_tab_kb))
        // exact matches the whole text, so the knowledge base named 花园 is told apart from titles
        // that only contain it.
        waitUntil(what = "the knowledge-base card") { exact("花园") != null }
        clickExact(string(R.string.home_tab_output))
        waitFor("花园设计")

        clickExact("花园设计")
        clickExact(string(R.string.output_detail_more))
        clickExact(string(R.string.output_detail_delete))
        waitFor(string(R.string.output_detail_delete_confirm))
        clickExact(string(R.string.output_detail_delete))
        waitFor(string(R.string.search_no_match)) // back on search, the outputs tab searched again
        assertFalse(has("花园设计"))
        assertTrue(synchronized(backend.lock) { backend.outputs.isEmpty() })
    }

    @Test
    fun overlongQueryIsCutTo100Characters() = with(h) {
        seedAndOpenSearch()
        // 150 characters are typed. The field keeps the first 100: 花园 plus 98 x.
        type("花园" + "x".repeat(148))
        // The stand-in refuses more than 100 characters; the cut query is simply not found.
        waitFor(string(R.string.search_no_match))
        val field = nodes().first { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        assertEquals("花园" + "x".repeat(98), field.config[SemanticsProperties.EditableText].text)
    }

    @Test
    fun offlineAndServerFailuresShowTheirStatesAndRetry() = with(h) {
        seedAndOpenSearch()
        backend.pause()
        type("花园")
        waitFor(string(R.string.state_view_network_title))
        backend.resume()
        clickExact(string(R.string.state_view_network_action))
        waitFor("花园笔记20")

        // Fails only the outputs search path, so switching to that tab shows the server error.
        // Clearing the set before the retry lets the tab load.
        backend.unavailablePaths += "/api/v1/search/outputs"
        clickExact(string(R.string.home_tab_output))
        waitFor(string(R.string.state_view_server_title))
        backend.unavailablePaths.clear()
        clickExact(string(R.string.state_view_server_action))
        waitFor("花园设计")
    }
}
