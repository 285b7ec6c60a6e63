package com.calsatec.jiliu.features.knowledgebases

import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.addRecord
import com.calsatec.jiliu.testing.api
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.createKb
import com.calsatec.jiliu.testing.exact
import com.calsatec.jiliu.testing.kbId
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signIn
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Page
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class GraphScreenTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    private fun legend() = listOf(R.string.kb_detail_graph_legend_source, R.string.kb_detail_graph_legend_entity, R.string.kb_detail_graph_legend_concept).map(h::string)

    /** From the open knowledge base's records tab, the card's expand button to the full screen. */
    private fun expand() = with(h) {
        clickExact(string(R.string.kb_detail_graph_expand))
        waitGone(string(R.string.kb_detail_tab_chat))
    }

    // ---- touch, as a finger on the screen ----

    private fun composeView(): View {
        var found: View? = null
        fun walk(v: View) {
            if (v is ViewRootForTest) found = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(h.activity.window.decorView)
        return checkNotNull(found)
    }

    private fun touch(action: Int, at: Offset, downTime: Long) {
        val ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
        ev.source = InputDevice.SOURCE_TOUCHSCREEN
        composeView().dispatchTouchEvent(ev)
        ev.recycle()
    }

    private fun press(at: Offset) {
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, at, down)
        h.advance(48)
        touch(MotionEvent.ACTION_UP, at, down)
    }

    private fun doubleTap(at: Offset) {
        press(at)
        h.advance(64)
        press(at)
        h.advance(1_000) // the zoom animation settles
    }

    private fun drag(from: Offset, by: Offset) {
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, from, down)
        for (i in 1..10) {
            h.advance(16)
            touch(MotionEvent.ACTION_MOVE, from + by * (i / 10f), down)
        }
        touch(MotionEvent.ACTION_UP, from + by, down)
        h.advance(1_000) // the fling settles
    }

    /** Where the label [title] sits on screen (its centre, even when it lies off screen). */
    private fun labelAt(title: String): Offset = checkNotNull(h.exact(title)).let {
        it.positionInRoot + Offset(it.size.width / 2f, it.size.height / 2f)
    }

    /** Well inside the graph area, clear of the top bar, the legend and the caption. */
    private fun central(at: Offset) = at.x in 40f..composeView().width - 40f && at.y in 120f..composeView().height - 80f

    @Test
    fun fullScreenGraphPansZoomsAndOpensTheTappedNodesPage() = with(h) {
        launch().signIn()
        createKb("研究")
        val id = kbId("研究")
        addRecord(id, "第一篇资料")
        addRecord(id, "第二篇资料")
        var titles = emptyList<String>()
        waitUntil(what = "the wiki built on the stand-in") {
            titles = Regex("\"title\":\"([^\"]+)\"").findAll(api("GET", "knowledge-bases/$id/graph")).map { it.groupValues[1] }.toList()
            titles.size >= 3
        }
        clickExact("研究")
        expand()
        legend().forEach { waitFor(it) }
        waitFor(string(R.string.kb_detail_graph_caption))
        waitUntil(what = "two labelled nodes") { titles.count { exact(it) != null } >= 2 }
        // A label that a move puts over another node's dot or the legend is left out, so each
        // step compares the labels shown both before and after it.
        fun labels() = titles.filter { exact(it) != null }.associateWith(::labelAt)

        val before = labels()
        val middle = Offset(composeView().width / 2f, composeView().height / 2f)
        drag(middle, Offset(-60f, 40f))
        val panned = labels()
        val moved = before.keys.filter { it in panned }
        // within the limits that keep the graph on screen
        assertTrue("panned: $before -> $panned", moved.isNotEmpty() && moved.all { panned.getValue(it).x < before.getValue(it).x - 20 })

        doubleTap(middle)
        val zoomed = labels()
        val (title, other) = panned.keys.filter { it in zoomed }.also { assertTrue("two labels kept: $zoomed", it.size >= 2) }
        val gap = (panned.getValue(other) - panned.getValue(title)).getDistance()
        assertTrue("zoomed in", (zoomed.getValue(other) - zoomed.getValue(title)).getDistance() > gap * 1.5f)

        doubleTap(middle) // and back
        val target = titles.first { exact(it) != null && central(labelAt(it)) }
        // The dot lies under a label placed above it, or over one placed below. A tap opens the
        // page once the double-tap wait (a delay on real time) has run out.
        val opened = { !has(string(R.string.kb_detail_graph_caption)) && has(target) }
        for (dy in listOf(21.5f, -21.5f)) {
            if (opened()) break
            press(labelAt(target) + Offset(0f, dy))
            runCatching { waitUntil(3_000) { opened() } }
        }
        waitUntil(what = "the wiki page of $target") { opened() }
    }

    @Test
    fun failedGraphRetriesAndATruncatedGraphSaysSo() = with(h) {
        val user = seedUser()
        val kb = seedKb(user, "大库")
        synchronized(backend.lock) {
            repeat(201) { i ->
                val page = Page(UUID.randomUUID(), user.uid, kb.id, "concept", "概念$i", "c$i", null, backend.now())
                backend.pages[page.id] = page
                kb.pages["c$i"] = page.id
            }
        }
        signInAs(user)
        clickExact(string(R.string.home_tab_kb))
        clickExact("大库")
        waitFor(string(R.string.kb_detail_graph_expand), 20_000)
        backend.unavailablePaths += "/api/v1/knowledge-bases/${kb.id}/graph"
        expand()
        waitFor(string(R.string.kb_detail_graph_failed))
        backend.unavailablePaths.clear()
        clickExact(string(R.string.common_retry))
        waitFor(string(R.string.kb_detail_graph_truncated))
        assertFalse(has(string(R.string.kb_detail_graph_failed)))
    }
}
