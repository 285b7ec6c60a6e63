/*
 * Tests of sending in the chat tab. The trimmed question reaches the backend and its reply streams
 * in; the draft is capped at 2000 characters and held back while a reply runs. Regenerate and copy
 * act on the newest reply, and a resend whose first answer was lost is matched to the already
 * stored reply. Each test opens the chat through ChatTestBase and presses buttons by click label.
 * It reads backend state under backend.lock to know the server side is done before checking the
 * screen.
 */
package com.calsatec.jiliu.features.chat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Msg

@RunWith(RobolectricTestRunner::class)
internal class ChatSendTest : ChatTestBase(pauseFrames = true) {
    /**
     * Checks whether a button is currently offered, by its click label, without clicking it.
     */
    private fun offered(label: String) = harness.nodes().any { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }

    /**
     * Contents of every user message stored on the backend; an empty list means nothing was sent.
     */
    private fun asked() = synchronized(backend.lock) { backend.messages.values.filter { it.role == "user" }.map { it.content } }

    @Test
    fun sendsTheTrimmedQuestionAndTheReplyStreamsIntoItsBubble() {
        openChat()
        harness.waitFor(harness.string(R.string.chat_empty))
        // Leading and trailing spaces are typed; the stored question has them trimmed.
        harness.type("  屋顶上的雨水  ")
        press(harness.string(R.string.chat_send))
        harness.waitFor("屋顶上的雨水")
        assertEquals(listOf("屋顶上的雨水"), asked())
        // single fails if the send created more than one assistant message.
        val reply = synchronized(backend.lock) { backend.messages.values.single { it.role == "assistant" } }
        harness.waitUntil(what = "the reply written") { synchronized(backend.lock) { reply.status == "ready" } }
        harness.waitFor(reply.content!!.lines().first().take(12))
        // The placeholders took the server's ids: regenerate is offered only on a reply that has one.
        harness.waitUntil(what = "regenerate offered") { offered(harness.string(R.string.chat_regenerate)) }
    }

    @Test
    fun theDraftStopsAt2000CharactersAndNothingIsSentWhileAReplyRuns() {
        lateinit var running: Msg
        openChat { running = message("assistant", null, "processing") }
        harness.waitFor(harness.string(R.string.chat_thinking))
        // 2100 characters are typed, and the field keeps the first 2000.
        harness.type("雨".repeat(2100))
        val draft = harness.nodes().firstNotNullOf { it.config.getOrNull(SemanticsProperties.EditableText) }.text
        assertEquals(2000, draft.length)
        // While a reply is processing, the send action is not offered at all.
        assertFalse(offered(harness.string(R.string.chat_send)))
        // Once the running reply ends, the cut draft goes out as it stands.
        synchronized(backend.lock) { running.content = "上一条回答"; running.status = "ready" }
        // The status is already ready on the backend, so the fetch this done event causes returns
        // the final text.
        event("chat.done", running)
        harness.waitFor("上一条回答")
        press(harness.string(R.string.chat_send))
        harness.waitUntil(what = "the question on the stand-in") { asked().isNotEmpty() }
        assertEquals(listOf("雨".repeat(2000)), asked())
    }

    @Test
    fun regenerateWritesTheNewestReplyAgainAndCopyPutsItOnTheClipboard() {
        openChat {
            val question = message("user", "屋顶上的雨水")
            message("assistant", "旧回答").questionId = question.id
        }
        harness.waitFor("旧回答")
        press(harness.string(R.string.chat_regenerate))
        harness.waitGone("旧回答")
        // The old reply is now superseded, so the only assistant message not superseded is the
        // regenerated one.
        val again = synchronized(backend.lock) { backend.messages.values.single { it.role == "assistant" && !it.superseded } }
        harness.waitUntil(what = "the new reply written") { synchronized(backend.lock) { again.status == "ready" } }
        val firstLine = again.content!!.lines().first()
        harness.waitFor(firstLine.take(12))

        press(harness.string(R.string.chat_copy))
        harness.waitFor(harness.string(R.string.chat_copied))
        // Reads the system clipboard that the copy action wrote to.
        val clip = harness.app.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertEquals(firstLine, clip.lines().first())
    }

    @Test
    fun aResendAnsweredAsAReplayFetchesTheReply() {
        openChat()
        harness.waitFor(harness.string(R.string.chat_empty))
        harness.advance(2_000) // the tab settles and refreshes once
        // The stand-in takes the question but its answer is lost: the app gets no reply and keeps the draft.
        backend.loseAnswersTo = Regex("POST .*/chat/messages")
        harness.type("屋顶上的雨水")
        press(harness.string(R.string.chat_send))
        harness.waitFor(harness.string(R.string.error_network))
        harness.waitUntil(what = "the draft back") { harness.nodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "屋顶上的雨水" } }
        // The request whose answer was lost still created a reply on the backend.
        val reply = synchronized(backend.lock) { backend.messages.values.single { it.role == "assistant" } }
        harness.waitUntil(what = "the reply written") { synchronized(backend.lock) { reply.status == "ready" } }

        // Sending again replays the first answer; its reply, already written, is fetched at once
        // rather than left to the 15 s poll.
        backend.loseAnswersTo = null
        // Taken on the Android clock that the harness advances, so the 15 s bound is measured in
        // the same time.
        val sentAt = android.os.SystemClock.uptimeMillis()
        press(harness.string(R.string.chat_send))
        harness.waitFor(reply.content!!.lines().first().take(12))
        // Under 15 s shows the reply was fetched on the replay rather than by the poll.
        assertTrue(android.os.SystemClock.uptimeMillis() - sentAt < 15_000)
        // Still one question: the resend was answered from the first request and not stored a
        // second time.
        assertEquals(listOf("屋顶上的雨水"), asked())
    }
}
