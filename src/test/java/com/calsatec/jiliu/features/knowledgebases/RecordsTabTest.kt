/*
 * Tests the records tab of a base with 21 records. It checks paging with load more and refreshes
 * driven by events, both for this base and for others. It also checks a refetch after the event
 * stream reconnects, opening a record, retrying a failed load, and restarting from the first page
 * when a cursor expires. addToKb writes records straight into the backend's maps with no event, so
 * they appear only when the app fetches the list again.
 */
package com.calsatec.jiliu.features.knowledgebases

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Kb
import stubs.backend.Rec
import stubs.backend.User
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class RecordsTabTest {
    private val h = AppHarness(pauseFrames = true)
    /**
     * Set by openBase; addToKb, event and recordPages read these and throw before it runs.
     */
    private lateinit var user: User
    private lateinit var kb: Kb

    @After
    fun tearDown() = h.stop()

    /** A ready record in the knowledge base, put there on the stand-in with no event. */
    private fun addToKb(title: String): Rec = synchronized(h.backend.lock) {
        // Fields set after construction mark the record ready for text, summary and this base's
        // wiki.
        Rec(UUID.randomUUID(), UUID.randomUUID(), user.uid, h.backend.order(), h.backend.now(), "text", "text").also { rec ->
            rec.title = title; rec.text = "$title。雨水落在屋顶上。"; rec.summary = "雨水"
            rec.status = "ready"; rec.summaryStatus = "ready"; rec.generatedAt = h.backend.now()
            // Links the record to the base and marks that base's wiki ready for it.
            rec.kbs += kb.id; rec.wikiStatus[kb.id] = "ready"
            h.backend.records[rec.id] = rec
        }
    }

    /**
     * Every request to this base's records endpoint with its status, used to count fetches and to
     * spot the 400 and 200 responses.
     */
    private fun recordPages() = h.backend.requests.filter { it.path == "/api/v1/knowledge-bases/${kb.id}/records" }

    /** A base of 21 records (one more than a page; 资料一 is the oldest), opened from the home list. */
    private fun openBase(recordsDown: Boolean = false) = with(h) {
        user = seedUser()
        kb = seedKb(user, "雨季")
        // Adds 20 records, 资料2 to 资料21; the wait below expects 21 in the base.
        for (i in 2..21) addToKb("资料$i")
        // Set before sign-in, so the first page request fails.
        if (recordsDown) backend.unavailablePaths += "/api/v1/knowledge-bases/${kb.id}/records"
        signInAs(user)
        clickExact(string(R.string.home_tab_kb))
        clickExact("雨季")
        waitFor(string(R.string.kb_detail_records_title, 21), 20_000)
    }

    private fun scroll(by: Float) = with(h) {
        // Scrolls three times on the last node in the tree that has a ScrollBy action, advancing
        // 100 ms after each step so new rows can compose.
        repeat(3) {
            val list = nodes().last { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, by)
            advance(100)
        }
    }

    /**
     * Sends the user an event naming a base and a page_count of 1.
     */
    private fun event(type: String, kbId: UUID) =
        h.backend.sendEvent(user.uid, type, buildJsonObject { put("knowledge_base_id", kbId.toString()); put("page_count", 1) })

    @Test
    fun pagesRefreshesOnEventsAndReconnectsAndOpensARecord() = with(h) {
        openBase()
        // The bottom of the first page, load more, then the bottom of the second, where 资料一 shows
        // and load more is gone.
        scroll(100_000f)
        clickExact(string(R.string.records_load_more))
        scroll(100_000f)
        waitFor("资料一")
        assertFalse(has(string(R.string.records_load_more)))
        scroll(-100_000f)

        addToKb("新资料甲")
        // The event names a random record id rather than the new record's, yet the list refetch
        // brings in 新资料甲.
        backend.sendEvent(user.uid, "ingest.ready", buildJsonObject { put("record_id", UUID.randomUUID().toString()); put("status", "ready") })
        waitFor("新资料甲")

        addToKb("新资料乙")
        event("wiki.updated", UUID.randomUUID()) // another base's wiki: ignored
        // No new records request may be sent within 1 s after the event for the other base.
        val before = recordPages().size
        advance(1_000)
        assertFalse(has("新资料乙"))
        assertTrue(recordPages().size == before)
        // A wiki.failed event for this base also refreshes the list.
        event("wiki.failed", kb.id)
        waitFor("新资料乙")

        addToKb("新资料丙")
        // The pause drops the event stream.
        backend.pause()
        advance(300)
        backend.resume()
        waitFor("新资料丙") // the event stream connects again and the list is fetched anew

        clickExact("新资料丙")
        // The detail screen shows the summary badge, since addToKb gave the record a summary.
        waitFor(string(R.string.record_detail_summary_badge))
    }

    @Test
    fun failedLoadRetriesAndAnExpiredCursorRestartsFromTheFirstPage() = with(h) {
        openBase(recordsDown = true)
        waitFor(string(R.string.state_view_server_title))
        backend.unavailablePaths.clear()
        clickExact(string(R.string.state_view_server_action))
        waitFor("资料21")

        // Cursors now last 1 s; Thread.sleep lets real time pass, which advance does not.
        backend.cursorTtlSeconds = 1
        Thread.sleep(1_500) // the user idles past the cursor's lifetime
        scroll(100_000f)
        clickExact(string(R.string.records_load_more))
        // The expired cursor is answered with 400.
        waitUntil(what = "the expired cursor refused") { recordPages().any { it.status == 400 } }
        // After the 400, the latest records request succeeds, which is the first page fetched
        // again.
        waitUntil(what = "the first page again") { recordPages().last().status == 200 }
        scroll(100_000f)
        // After the restart only the first page is loaded, so the oldest record is absent.
        assertFalse("restarted at the first page", has("资料一"))
        // null lifts the limit, so the new cursor stays valid for the next load more.
        backend.cursorTtlSeconds = null
        clickExact(string(R.string.records_load_more)) // the first page's cursor
        scroll(100_000f)
        waitFor("资料一")
    }
}
