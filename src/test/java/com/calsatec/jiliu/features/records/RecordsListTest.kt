package com.calsatec.jiliu.features.records

import android.os.SystemClock
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.pullDown
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Rec
import stubs.backend.User
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class RecordsListTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    /** A ready record on the stand-in, [ageMinutes] old; [logged] = written to the change feed too. */
    private fun seed(user: User, title: String, ageMinutes: Long, logged: Boolean = true) = synchronized(h.backend.lock) {
        val at = h.backend.now().minusSeconds(ageMinutes * 60)
        val rec = Rec(UUID.randomUUID(), UUID.randomUUID(), user.uid, h.backend.order(), at, "text", "text")
        rec.text = "$title。风从山谷吹来。"; rec.title = title; rec.summary = "风从山谷吹来"
        rec.status = "ready"; rec.summaryStatus = "ready"; rec.generatedAt = at
        h.backend.records[rec.id] = rec
        if (logged) h.backend.change(user.uid, "record", rec.id, "upsert")
        rec.id.toString()
    }

    private fun spinning() = h.nodes().any { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) == ProgressBarRangeInfo.Indeterminate }

    @Test
    fun pullToRefreshRereadsTheFirstPageAndHoldsTheSpinner() {
        val user = h.seedUser()
        seed(user, "山谷笔记", 10)
        h.signInAs(user)
        h.waitFor("山谷笔记")
        // Written on the server without a change-feed entry: only a re-read of the first page brings it.
        seed(user, "河边随想", 1, logged = false)
        h.advance(2_000)
        assertFalse(h.has("河边随想"))

        h.pullDown("山谷笔记")
        val released = SystemClock.uptimeMillis()
        while (!spinning()) { check(SystemClock.uptimeMillis() - released < 300) { "no spinner after the pull" }; h.advance(16) }
        // Let the clock crawl while the refresh runs on real threads, so it ends well inside 700 ms.
        while (!h.has("河边随想")) {
            check(SystemClock.uptimeMillis() - released < 600) { "refresh took too long: ${h.texts()}" }
            h.advance(16); Thread.sleep(60)
        }
        Thread.sleep(1_500) // the rest of the cycle (changes, outputs) is done by now
        h.advance(16)
        assertTrue("spinner held after the refresh ended", spinning())
        h.waitUntil(what = "the spinner to stop") { !spinning() }
        assertTrue(SystemClock.uptimeMillis() - released >= 700)
    }

    @Test
    fun aFailedLoadOffersRetryThatShowsTheServerState() {
        val user = h.seedUser()
        h.signInAs(user)
        h.waitFor(h.string(R.string.records_empty_title))
        h.backend.pause()
        h.pullDown(h.string(R.string.records_empty_title))
        h.waitFor(h.string(R.string.state_view_network_title))
        seed(user, "离线时添加的资料", 1)
        h.backend.resume()
        h.click(h.string(R.string.state_view_network_action))
        h.waitFor("离线时添加的资料")
        assertFalse(h.has(h.string(R.string.state_view_network_title)))
    }

    @Test
    fun scrollingToTheEndWidensTheWindowByAPage() {
        val user = h.seedUser()
        // Oldest first, as they were written: the stand-in's newest-first pages match their times.
        val ids = (65 downTo 1).map { i -> seed(user, "资料%02d".format(i), i.toLong()) }.reversed()
        h.signInAs(user)
        h.waitFor("资料01")
        val list = h.nodes().first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        val indexOf = list.config[SemanticsProperties.IndexForKey]
        fun scrollTo(index: Int) { list.config[SemanticsActions.ScrollToIndex].action!!.invoke(index); h.advance(100) }
        h.waitUntil(what = "the first window") { indexOf(ids[19]) == 19 }
        h.advance(1_000)
        // The window is a whole number of pages of the local cache.
        val window = ids.indexOfFirst { indexOf(it) == -1 }
        assertTrue("window $window", window >= 20 && window % 20 == 0)
        // Near its end: one more page.
        scrollTo(window - 3)
        h.waitUntil(what = "the next page") { indexOf(ids[window + 19]) == window + 19 }
        h.advance(500)
        assertEquals(-1, indexOf(ids[window + 20]))
        scrollTo(window + 19)
        h.waitFor("资料%02d".format(window + 20))
    }
}
