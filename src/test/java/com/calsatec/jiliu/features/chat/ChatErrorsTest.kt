/*
 * Chat error paths under paused frames: a stop or regenerate rejected because the server's list
 * changed underneath, and sends refused for a rate limit or a reply still running. Each test
 * changes backend state directly under backend.lock while the app is open. It then checks what the
 * screen reloads and that the typed draft comes back.
 */
package com.calsatec.jiliu.features.chat

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Msg
import stubs.backend.Plan

@RunWith(RobolectricTestRunner::class)
internal class ChatErrorsTest : ChatTestBase(pauseFrames = true) {
    /**
     * Reads the text of the first node with editable text, the chat input, so the current draft
     * can be compared.
     */
    private fun draft() = harness.nodes().firstNotNullOf {
        it.config.getOrNull(SemanticsProperties.EditableText)
    }.text

    @Test
    fun stopOnAReplyThatAlreadyEndedReloadsTheList() {
        lateinit var reply: Msg
        openChat { message("user", "问题"); reply = message("assistant", null, "processing") }
        harness.waitFor(harness.string(R.string.chat_thinking))
        harness.advance(2_000) // the tab settles and refreshes once
        // It ends on the server while the app has not heard of it yet.
        synchronized(backend.lock) { reply.content = "已经写完的回答"; reply.status = "ready" }
        press(harness.string(R.string.chat_stop))
        harness.waitFor("已经写完的回答")
        // Still ready: the stop request did not turn the finished reply into cancelled.
        assertEquals("ready", reply.status)
    }

    @Test
    fun regenerateOnAReplyThatIsNoLongerTheNewestReloadsTheList() {
        openChat { message("user", "旧问题"); message("assistant", "旧回答") }
        harness.waitFor("旧回答")
        harness.advance(2_000)
        // Another device asked again meanwhile.
        message("user", "新问题"); message("assistant", "新回答")
        press(harness.string(R.string.chat_regenerate))
        harness.waitFor("Only the latest finished reply can be written again")
        harness.waitFor("新回答")
    }

    @Test
    fun rateLimitedAndBusySendsShowTheirToastsAndKeepTheDraft() {
        openChat()
        harness.waitFor(harness.string(R.string.chat_empty))
        harness.advance(2_000)
        // Uses up this user's whole free-plan chat quota, so the next send is refused.
        synchronized(backend.lock) { backend.count(user, "chat", Plan.FREE.chat!!) }
        harness.type("雨水")
        press(harness.string(R.string.chat_send))
        harness.waitFor(harness.string(R.string.chat_rate_limited))
        harness.waitUntil(what = "the draft back") { draft() == "雨水" }
        // One toast at a time: a message that lands as the last one times out is cleared with it.
        harness.waitGone(harness.string(R.string.chat_rate_limited))

        // Clearing usage lifts the quota, leaving the running reply as the only reason to refuse
        // the next send.
        synchronized(backend.lock) { user.usage.clear() }
        message("assistant", null, "processing")   // a reply another device started
        press(harness.string(R.string.chat_send))
        harness.waitFor("A reply is still being written")
        harness.waitUntil(what = "the draft back") { draft() == "雨水" }
        // Neither refused send stored a user message on the backend.
        assertEquals(0, synchronized(backend.lock) { backend.messages.values.count { it.role == "user" } })
    }
}
