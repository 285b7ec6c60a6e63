/*
 * Covers record page states other than a plain load: offline, server error, a record removed on
 * the backend, a failed ingest, and summary events. setUp seeds a user with one base and signs in.
 * recordAddedElsewhere writes a ready record straight into the backend and shows it in the base
 * list, so opening it makes the page load it from the server. The fault tests set their fault
 * before that tap. The offline and server-error tests then clear it and tap the page's action to
 * reload.
 */
package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.addFailedLink
import com.calsatec.jiliu.testing.addReadyLink
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.exact
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Kb
import stubs.backend.Rec
import stubs.backend.createKb
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class RecordDetailStatesTest {
    private val h = AppHarness(pauseFrames = true)

    private lateinit var kb: Kb

    @Before
    fun setUp() {
        val user = h.seedUser()
        // The base is created under the backend lock.
        kb = synchronized(h.backend.lock) { h.backend.createKb(user, "笔记", null) }
        h.signInAs(user)
    }

    @After
    fun tearDown() = h.stop()

    /**
     * Puts a ready record ("资料一") into the base as another device would after this app's last
     * record sync, so the app has no row of its own for it; it opens from the base's list.
     */
    private fun recordAddedElsewhere(): Rec = with(h) {
        val rec = synchronized(backend.lock) {
            // The record's owner is the base's owner, so the signed-in user can see it.
            Rec(UUID.randomUUID(), UUID.randomUUID(), kb.owner, backend.order(), backend.now(), "text", "text").also {
                it.text = "雨水落在屋顶上。"; it.title = "资料一"; it.summary = "雨水"
                it.status = "ready"; it.summaryStatus = "ready"; it.generatedAt = backend.now()
                // Sets both the assignment and a ready wiki status for this base.
                it.kbs += kb.id; it.wikiStatus[kb.id] = "ready"
                // No change-feed entry is written here, only the record itself.
                backend.records[it.id] = it
            }
        }
        clickExact(string(R.string.home_tab_kb))
        click("笔记")
        // The record can take up to 20 seconds to show in the base.
        waitUntil(20_000, "the record in the base") { exact("资料一") != null }
        rec
    }

    @Test
    fun offlineShowsTheNetworkPageAndRetryLoadsTheRecord() = with(h) {
        recordAddedElsewhere()
        // Paused before the tap, so the page's first load fails.
        backend.pause()
        clickExact("资料一")
        waitFor(string(R.string.state_view_network_title))
        backend.resume()
        click(string(R.string.state_view_network_action))
        waitFor(string(R.string.record_detail_summary_badge), 20_000)
        waitFor("资料一")
    }

    @Test
    fun aServerErrorShowsTheLoadFailedPageAndRetryLoadsTheRecord() = with(h) {
        recordAddedElsewhere()
        // Setting unavailable must lead to the server-error page rather than the network one.
        backend.unavailable = true
        clickExact("资料一")
        waitFor(string(R.string.state_view_server_title))
        backend.unavailable = false
        click(string(R.string.state_view_server_action))
        waitFor(string(R.string.record_detail_summary_badge), 20_000)
    }

    @Test
    fun aRecordDeletedOnTheServerShowsNotFound() = with(h) {
        val rec = recordAddedElsewhere()
        // Removed before the tap, so the page's load finds no record.
        synchronized(backend.lock) { backend.records.remove(rec.id) }
        clickExact("资料一")
        waitFor(string(R.string.state_view_empty_title))
        // Must show not-found, not the network page.
        check(!has(string(R.string.state_view_network_title)))
    }

    @Test
    fun aRecordThatFailedToIngestShowsTheFailedPage() = with(h) {
        addFailedLink()
        // A failed record's card shows the placeholder summary; tapping it opens the record page.
        click(string(R.string.record_failed_placeholder_summary))
        waitFor(string(R.string.record_detail_failed_causes_title))
        waitFor(string(R.string.record_detail_failed_cause_link))
    }

    @Test
    fun summaryEventsRefreshTheSummary() = with(h) {
        val title = addReadyLink()
        click(title)
        waitFor(string(R.string.record_detail_summary_badge))
        val rec = synchronized(backend.lock) { backend.records.values.single() }
        waitFor("Summary") // the summary's own heading (the record's text is English)

        // Regenerating the summary failed on the server; the event makes the page ask again.
        synchronized(backend.lock) { rec.summaryStatus = "failed" }
        // The event carries only the record ID, so the page has to fetch the record again to see
        // the failed status.
        backend.sendEvent(rec.owner, "record.summary.failed", buildJsonObject { put("record_id", rec.id.toString()) })
        // Both must hold: the failed notice shows and the summary heading is gone.
        waitUntil(what = "the failed notice") { has(string(R.string.record_detail_summary_failed)) && !has("Summary") }

        synchronized(backend.lock) { rec.summaryStatus = "ready" }
        // Marking the summary ready and then sending done must bring the heading back and clear
        // the notice.
        backend.sendEvent(rec.owner, "record.summary.done", buildJsonObject { put("record_id", rec.id.toString()) })
        waitUntil(what = "the summary back") { has("Summary") && !has(string(R.string.record_detail_summary_failed)) }
    }
}
