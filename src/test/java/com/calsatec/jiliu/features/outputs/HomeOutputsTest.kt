package com.calsatec.jiliu.features.outputs

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeOutputsTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    /** Scrolls the outputs list (the vertical list showing [shown]) to its item [index], or to its end. */
    private fun scrollList(shown: String, index: Int? = null) = with(h) {
        val list = nodes().first { n ->
            n.config.getOrNull(SemanticsActions.ScrollToIndex) != null && n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null &&
                generateSequence(listOf(n)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
                    .any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { shown in it.text } == true }
        }
        val count = list.config[SemanticsProperties.CollectionInfo].rowCount
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(index ?: (count - 1))
        advance(200)
    }

    /** Drags a finger down the screen, as pulling the list to refresh. */
    private fun pullDown() = with(h) {
        val view = activity.window.decorView
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, at: Long) {
            val e = MotionEvent.obtain(t, at, action, 160f, y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
            advance(16)
        }
        send(MotionEvent.ACTION_DOWN, 150f, t)
        for (i in 1..20) send(MotionEvent.ACTION_MOVE, 150f + i * 15f, t + i * 16L)
        send(MotionEvent.ACTION_UP, 450f, t + 21 * 16L)
    }

    @Test
    fun outputsTabShowsTwentyAtATimeFollowsChangesAndRefreshes() = with(h) {
        val user = seedUser()
        val kb = seedKb(user, "雨季笔记")
        val first = (1..25).map { i -> seedOutput(user, kb, "主题%02d".format(i), status = "ready", title = "作品%02d".format(i)) }
        signInAs(user)
        clickExact(string(R.string.home_tab_output))
        waitFor("作品25", 20_000) // the full pull, newest first

        waitUntil(what = "the load-more row at the end") { scrollList("作品"); has(string(R.string.outputs_load_more)) }
        assertFalse(has("作品05")) // outside the first window of 20
        click(string(R.string.outputs_load_more))
        waitUntil(what = "the oldest at the end") { scrollList("作品"); has("作品01") }
        assertFalse(has(string(R.string.outputs_load_more)))

        // Made elsewhere: the change feed, pulled on the event, brings it in.
        scrollList("作品", 0)
        val made = seedOutput(user, kb, "主题26", status = "ready", title = "作品26")
        outputEvent("output.done", made)
        waitFor("作品26")

        // Renamed without a change entry: only pulling the first page again shows it.
        synchronized(backend.lock) { first.last().title = "作品25改" }
        pullDown()
        waitFor("作品25改")
    }
}
