package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.clickExact
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Msg

/** The stream assembly rule: steps under round headers, deltas joined by seq, a newer attempt starting over. */
@RunWith(RobolectricTestRunner::class)
internal class ChatStreamTest : ChatTestBase(pauseFrames = true) {
    @Test
    fun stepsAndDeltasBuildTheReplyAndTheFinalMessageReplacesThem() {
        lateinit var reply: Msg
        openChat { message("user", "春天怎样"); reply = message("assistant", null, "processing") }
        harness.waitFor(harness.string(R.string.chat_thinking))
        harness.waitUntil(what = "the event stream") { backend.hub.subscribers.any { it.uid == user.uid } }

        event("chat.progress", reply, "attempt" to 1, "round" to 1, "step" to "search", "text" to "查找资料")
        event("chat.progress", reply, "attempt" to 1, "round" to 2, "step" to "read", "text" to "阅读出处")
        listOf(harness.string(R.string.chat_progress_round, 1), "查找资料", harness.string(R.string.chat_progress_round, 2), "阅读出处")
            .forEach { harness.waitFor(it) }

        // A repeated seq is dropped, a gap is joined as it comes, and a late lower seq is dropped.
        listOf(1 to "春天", 2 to "来了", 2 to "来了", 4 to "花开", 3 to "迟到", 5 to "了").forEach { (seq, text) ->
            event("chat.delta", reply, "attempt" to 1, "seq" to seq, "text" to text)
        }
        harness.waitFor("春天来了花开了")
        assertFalse(harness.has("来了来了") || harness.has("迟到") || harness.has("查找资料"))

        // A larger attempt clears what the earlier run wrote, steps and text alike.
        event("chat.progress", reply, "attempt" to 2, "round" to 1, "step" to "search", "text" to "重新查找")
        harness.waitFor("重新查找")
        assertFalse(harness.has("春天来了"))
        event("chat.delta", reply, "attempt" to 2, "seq" to 1, "text" to "第二次")
        event("chat.delta", reply, "attempt" to 1, "seq" to 6, "text" to "旧的")
        harness.waitFor("第二次")

        // The terminal event fetches the stored message, which replaces the streamed text.
        synchronized(backend.lock) { reply.content = "春天到了,花都开了。"; reply.status = "ready" }
        event("chat.done", reply)
        harness.waitFor("春天到了,花都开了。")
        assertFalse(harness.has("第二次") || harness.has("旧的"))
    }

    @Test
    fun repliesMissedOnTheStreamTurnUpByThePollOnReconnectAndWhenTheTabShowsAgain() {
        lateinit var reply: Msg
        openChat { message("user", "问一"); reply = message("assistant", null, "processing") }
        harness.waitFor(harness.string(R.string.chat_thinking))
        harness.advance(2_000) // the tab settles and refreshes once
        // Ends on the server with no event: the poll every 15 s while generating finds it.
        synchronized(backend.lock) { reply.content = "轮询找到的回答"; reply.status = "ready" }
        val endedAt = android.os.SystemClock.uptimeMillis()
        harness.waitFor("轮询找到的回答", 60_000)
        assertTrue(android.os.SystemClock.uptimeMillis() - endedAt <= 15_500)

        // Written while the event stream was down: the reconnect reconciles.
        backend.pause()
        message("user", "问二"); message("assistant", "断线时的回答")
        harness.advance(2_000)
        backend.resume()
        harness.waitFor("断线时的回答", 60_000)

        // Written while another tab showed: coming back to the chat tab reconciles.
        harness.clickExact(harness.string(R.string.kb_detail_tab_input))
        message("user", "问三"); message("assistant", "换页时的回答")
        harness.advance(1_000)
        harness.clickExact(harness.string(R.string.kb_detail_tab_chat))
        harness.waitFor("换页时的回答")
    }
}
