/*
 * Provides output helpers shared by these tests, plus the tests of a knowledge base's outputs tab.
 * seedOutput writes an output straight into the backend and records a change for it. outputEvent
 * pushes an output event to the owner's event stream, and openOutputsTab signs in and navigates to
 * the tab. The tests combine these to check that rows follow progress events, switch to their
 * title when done, and reload when the event stream reconnects.
 */
package com.calsatec.jiliu.features.outputs

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Kb
import stubs.backend.Output
import stubs.backend.User
import java.util.UUID

/** An output of [user] in [kb] as the stand-in keeps it, in [status]; nothing runs it. */
internal fun AppHarness.seedOutput(
    user: User, kb: Kb?, topic: String, type: String = "doc", status: String = "processing",
    title: String? = null, failure: String? = null,
): Output = synchronized(backend.lock) {
    // Taken once, so the stored order and the offset added to the creation time agree.
    val order = backend.order()
    // The type decides which fields are filled: a doc gets summary and medium, an image gets
    // minimal and 1:1, and the other pair stays null.
    Output(
        UUID.randomUUID(), user.uid, order, kb?.id, kb?.name ?: "", type, topic, "zh",
        if (type == "doc") "summary" else null, if (type == "doc") "medium" else null,
        if (type == "image") "minimal" else null, if (type == "image") "1:1" else null, null,
        backend.now().plusMillis(order.toLong()), // a millisecond apart at least, so newest-first is one order
    ).also {
        it.status = status; it.title = title; it.failureCode = failure
        backend.outputs[it.id] = it
        // The change entry lets a change-feed pull pick the output up; without one, only reloading
        // the first page shows it.
        backend.change(user.uid, "output", it.id, "upsert")
    }
}

/** Pushes an `output.*` event about [output] to its owner's event stream. */
internal fun AppHarness.outputEvent(type: String, output: Output, attempt: Int = 1, round: Int = 1, text: String = "") =
    backend.sendEvent(output.owner, type, buildJsonObject {
        put("output_id", output.id.toString())
        // Only progress events carry attempt, round and text, and only failed events carry the
        // failure code, which is null if it was never set.
        if (type == "output.progress") { put("attempt", attempt); put("round", round); put("text", text) }
        if (type == "output.failed") put("failure_code", output.failureCode)
    })

/** Signs [user] in and opens the outputs tab of [kb]. */
internal fun AppHarness.openOutputsTab(user: User, kb: Kb) {
    signInAs(user)
    clickExact(string(R.string.home_tab_kb))
    clickExact(kb.name)
    clickExact(string(R.string.kb_detail_tab_output))
    // The image card shows even when the tab has no outputs, so it marks the tab as loaded in
    // either case.
    waitFor(string(R.string.kb_detail_output_image))
}

@RunWith(RobolectricTestRunner::class)
class OutputsTabTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    @Test
    fun tabShowsGenerateCardsAndRowsWithLiveProgressUntilDone() = with(h) {
        val user = seedUser()
        val kb = seedKb(user, "雨季笔记")
        val out = seedOutput(user, kb, "屋顶上的雨")
        openOutputsTab(user, kb)
        waitFor(string(R.string.kb_detail_output_doc))
        waitFor(string(R.string.outputs_generating))
        waitFor("屋顶上的雨")

        outputEvent("output.progress", out, text = "正在阅读两条资料")
        waitFor("正在阅读两条资料")

        // Status, title and change entry are set before the done event, so the pull that the event
        // causes reads the finished output.
        synchronized(backend.lock) { out.status = "ready"; out.title = "雨水的去处"; backend.change(user.uid, "output", out.id, "upsert") }
        outputEvent("output.done", out)
        waitFor("雨水的去处")
        waitUntil(what = "the progress line gone") { !has("正在阅读两条资料") && !has(string(R.string.outputs_generating)) }
    }

    @Test
    fun tabReloadsWhenTheEventStreamReconnects() = with(h) {
        val user = seedUser()
        val kb = seedKb(user, "雨季笔记")
        openOutputsTab(user, kb)
        waitFor(string(R.string.kb_detail_outputs_empty))
        // Made elsewhere while no event came: the reload on reconnecting brings it in.
        seedOutput(user, kb, "雨后", status = "ready", title = "雨后的花园")
        // Closing the user's stream in the hub makes the app reconnect.
        backend.hub.closeUser(user.uid)
        waitFor("雨后的花园")
    }
}
