/*
 * Shared setup for the chat tests, plus paging and cancel cases. ChatTestBase owns one AppHarness
 * and its backend, seeds a user and a knowledge base, and lets a test add messages before sign-in.
 * It then opens the chat tab. message and event write to the backend directly, so a test can
 * change server state the app has not heard of yet. They read the lateinit user and kb, so
 * openChat must run first.
 */
package com.calsatec.jiliu.features.chat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Kb
import stubs.backend.Msg
import stubs.backend.createKb
import stubs.backend.User
import java.time.LocalDate
import java.time.ZoneOffset

/** [pauseFrames]: a running reply draws endless animations, which would otherwise run the clock away. */
internal abstract class ChatTestBase(pauseFrames: Boolean = false) {
    protected val harness = AppHarness(pauseFrames = pauseFrames)
    protected val backend = harness.backend
    /**
     * Set by openChat; message and event throw if called before it.
     */
    protected lateinit var user: User
    protected lateinit var kb: Kb

    @After
    fun tearDown() = harness.stop()

    /** Signs in with a knowledge base "笔记" holding [seed]'s messages and opens its chat tab. */
    protected fun openChat(seed: () -> Unit = {}) {
        user = harness.seedUser()
        kb = harness.seedKb(user, "笔记")
        // Runs after the user and knowledge base exist and before sign-in, so the first load
        // already sees the seeded messages.
        seed()
        harness.signInAs(user)
        harness.click(harness.string(R.string.home_tab_kb))
        harness.waitFor(harness.string(R.string.kb_create_card))
        harness.clickExact("笔记")
        harness.click(harness.string(R.string.kb_detail_tab_chat))
    }

    protected fun message(role: String, content: String?, status: String = "ready") = synchronized(backend.lock) {
        // backend.order() and backend.now() give each message its place and time; the random UUID
        // is both its id and its key in backend.messages.
        Msg(java.util.UUID.randomUUID(), kb.id, user.uid, backend.order(), role, backend.now()).also {
            it.content = content; it.status = status; backend.messages[it.id] = it
        }
    }

    protected fun event(type: String, m: Msg, vararg extra: Pair<String, Any>) = backend.sendEvent(user.uid, type, buildJsonObject {
        put("knowledge_base_id", kb.id.toString()); put("message_id", m.id.toString())
        // Int values stay JSON numbers; every other value, a step name or a text, is put as its
        // toString.
        extra.forEach { (k, v) -> if (v is Int) put(k, v) else put(k, v.toString()) }
    })

    /** Clicks the button whose click label is [label] (send and stop carry no text of their own). */
    protected fun press(label: String) {
        // Waits until some node carries this click label, then invokes the first such node's
        // action directly.
        harness.waitUntil(what = label) { harness.nodes().any { it.config.getOrNull(SemanticsActions.OnClick)?.label == label } }
        harness.nodes().first { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }.config[SemanticsActions.OnClick].action!!.invoke()
        // A short advance lets the click's effects run before the caller checks.
        harness.advance(100)
    }

}

@RunWith(RobolectricTestRunner::class)
internal class ChatPagingTest : ChatTestBase() {
    @Test
    fun loadsTheNewestPageFirst() {
        // 25 messages: the first page holds the newest 20, drawn from the bottom up.
        openChat { (1..25).forEach { message(if (it % 2 == 1) "user" else "assistant", "消息$it") } }
        harness.waitFor("消息25")
        harness.waitFor("消息22")
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ChatCancelTest : ChatTestBase() {
    @Test
    fun stopCancelsTheRunningReply() {
        lateinit var reply: Msg
        openChat { reply = message("assistant", null, "processing") }
        press(harness.string(R.string.chat_stop))
        harness.waitFor(harness.string(R.string.chat_cancelled))
        // Read from the Msg object the backend holds, which the cancel request changed.
        assertEquals("cancelled", reply.status)
    }
}
