package com.calsatec.jiliu.features.chat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.features.seedKb
import com.calsatec.jiliu.features.seedUser
import com.calsatec.jiliu.features.signIn
import com.calsatec.jiliu.testing.AppHarness
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Kb
import stubs.backend.Msg
import stubs.backend.createKb
import stubs.backend.User
import java.time.LocalDate
import java.time.ZoneOffset

internal abstract class ChatTestBase {
    protected val harness = AppHarness()
    protected val backend = harness.backend
    protected lateinit var user: User
    protected lateinit var kb: Kb

    @After
    fun tearDown() = harness.stop()

    /** Signs in with a knowledge base "笔记" holding [seed]'s messages and opens its chat tab. */
    protected fun openChat(seed: () -> Unit = {}) {
        user = harness.seedUser()
        kb = harness.seedKb(user, "笔记")
        seed()
        harness.signIn(user)
        harness.click(harness.string(R.string.home_tab_kb))
        harness.click("笔记")
        harness.click(harness.string(R.string.kb_detail_tab_chat))
    }

    protected fun message(role: String, content: String?, status: String = "ready") = synchronized(backend.lock) {
        Msg(java.util.UUID.randomUUID(), kb.id, user.uid, backend.order(), role, backend.now()).also {
            it.content = content; it.status = status; backend.messages[it.id] = it
        }
    }

    protected fun event(type: String, m: Msg, vararg extra: Pair<String, Any>) = backend.sendEvent(user.uid, type, buildJsonObject {
        put("knowledge_base_id", kb.id.toString()); put("message_id", m.id.toString())
        extra.forEach { (k, v) -> if (v is Int) put(k, v) else put(k, v.toString()) }
    })

    /** Clicks the button whose click label is [label] (send and stop carry no text of their own). */
    protected fun press(label: String) {
        harness.waitUntil(what = label) { harness.nodes().any { it.config.getOrNull(SemanticsActions.OnClick)?.label == label } }
        harness.nodes().first { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }.config[SemanticsActions.OnClick].action!!.invoke()
        harness.advance(100)
    }

    protected fun scrollToTop(index: Int) {
        val list = harness.nodes().first {
            it.config.getOrNull(SemanticsActions.ScrollToIndex) != null && (it.config.getOrNull(SemanticsProperties.CollectionInfo)?.rowCount ?: 0) > index
        }
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        harness.advance(200)
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ChatTest : ChatTestBase() {
    @Test
    fun sendStreamsTheReplyThenCopyAndRegenerate() {
        openChat()
        harness.waitFor(harness.string(R.string.chat_empty))
        harness.type("  这个库讲什么?  ")
        press(harness.string(R.string.chat_send))
        harness.waitFor("条资料里", 15_000)
        harness.waitUntil(what = "reply done") { backend.messages.values.none { it.status == "processing" } }
        assertEquals("这个库讲什么?", backend.messages.values.single { it.role == "user" }.content)

        harness.click(harness.string(R.string.chat_copy))
        harness.waitFor(harness.string(R.string.chat_copied))

        harness.click(harness.string(R.string.chat_regenerate))
        harness.waitUntil(15_000, "regenerated reply") {
            backend.messages.values.count { it.role == "assistant" && !it.superseded && it.status == "ready" } == 1 &&
                backend.messages.values.any { it.superseded }
        }
        harness.waitFor("条资料里")
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ChatRegenerateTest : ChatTestBase() {
    @Test
    fun regenerateIsOfferedOnTheNewestReplyOfALongerChat() {
        lateinit var newest: Msg
        openChat {
            message("user", "一"); message("assistant", "旧回答")
            message("user", "二"); newest = message("assistant", "新回答")
        }
        harness.waitFor("新回答")
        harness.click(harness.string(R.string.chat_regenerate))
        harness.waitUntil(15_000, "newest reply regenerated") { newest.superseded }
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ChatPagingTest : ChatTestBase() {
    @Test
    fun loadsNewestFirstAndEarlierPagesWithTheCursor() {
        // 25 messages: the first page holds the newest 20, the button at the top fetches the rest.
        openChat { (1..25).forEach { message(if (it % 2 == 1) "user" else "assistant", "消息$it") } }
        harness.waitFor("消息25")
        scrollToTop(21)
        harness.waitFor("消息6")
        assertTrue(harness.texts().none { it == "消息5" })
        harness.click(harness.string(R.string.chat_load_earlier))
        harness.waitUntil(what = "older page") { harness.texts().any { it == "消息5" } }
        scrollToTop(26)
        harness.waitUntil(what = "oldest message") { harness.texts().any { it == "消息1" } }
        assertTrue(!harness.has(harness.string(R.string.chat_load_earlier)))
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ChatStreamTest : ChatTestBase() {
    @Test
    fun streamJoinsDeltasBySeqAndALargerAttemptStartsOver() {
        lateinit var reply: Msg
        openChat { reply = message("assistant", null, "processing") }
        harness.waitFor(harness.string(R.string.chat_stop))
        event("chat.progress", reply, "attempt" to 1, "round" to 1, "step" to "search", "text" to "查找中")
        harness.waitFor(harness.string(R.string.chat_progress_round, 1))
        harness.waitFor("查找中")
        event("chat.delta", reply, "attempt" to 1, "seq" to 1, "text" to "甲")
        event("chat.delta", reply, "attempt" to 1, "seq" to 3, "text" to "丙")
        event("chat.delta", reply, "attempt" to 1, "seq" to 3, "text" to "丙")
        event("chat.delta", reply, "attempt" to 1, "seq" to 2, "text" to "乙")
        harness.waitFor("甲丙")
        assertTrue(!harness.has("甲丙丙") && !harness.has("乙"))
        event("chat.delta", reply, "attempt" to 2, "seq" to 5, "text" to "重来")
        harness.waitUntil(what = "attempt 2 reset") { harness.has("重来") && !harness.has("甲") && !harness.has("查找中") }
        event("chat.delta", reply, "attempt" to 1, "seq" to 6, "text" to "旧")
        synchronized(backend.lock) { reply.content = "最终回答"; reply.status = "ready" }
        event("chat.done", reply)
        harness.waitFor("最终回答")
        assertTrue(!harness.has("旧") && !harness.has(harness.string(R.string.chat_stop)))
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ChatCancelTest : ChatTestBase() {
    @Test
    fun stopCancelsAndAReplyThatAlreadyEndedReloads() {
        lateinit var reply: Msg
        openChat { reply = message("assistant", null, "processing") }
        press(harness.string(R.string.chat_stop))
        harness.waitFor(harness.string(R.string.chat_cancelled))
        assertEquals("cancelled", reply.status)

        // A reply the app has not seen appears when the tab shows again.
        val other = message("assistant", null, "processing")
        harness.click(harness.string(R.string.kb_detail_tab_input))
        harness.click(harness.string(R.string.kb_detail_tab_chat))
        harness.waitFor(harness.string(R.string.chat_stop))
        synchronized(backend.lock) { other.content = "已经写完"; other.status = "ready" }
        press(harness.string(R.string.chat_stop))
        harness.waitFor("已经写完")
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ChatSendErrorsTest : ChatTestBase() {
    @Test
    fun busyAndRateLimitedSendsShowTheirToastsAndKeepTheDraft() {
        openChat()
        harness.waitFor(harness.string(R.string.chat_empty))
        // A reply still running that the list does not show (superseded) keeps the chat busy.
        message("assistant", null, "processing").superseded = true
        harness.type("问题一")
        press(harness.string(R.string.chat_send))
        harness.waitFor(harness.string(R.string.chat_busy))
        harness.waitFor("问题一")

        synchronized(backend.lock) {
            backend.messages.values.forEach { it.status = "ready" }
            user.usageDay = LocalDate.now(ZoneOffset.UTC).toString(); user.usage["chat"] = 10_000
        }
        press(harness.string(R.string.chat_send))
        harness.waitFor(harness.string(R.string.chat_rate_limited))
    }
}
