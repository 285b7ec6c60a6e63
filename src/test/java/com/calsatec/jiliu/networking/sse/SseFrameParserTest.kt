/*
 * Tests SseFrameParser one line at a time. accept returns an event only on the blank line that
 * ends a frame holding data, and null for every other line.
 */
package com.calsatec.jiliu.networking.sse

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SseFrameParserTest {

    private fun SseFrameParser.feed(vararg lines: String): List<SseEvent> = lines.mapNotNull { accept(it) }

    @Test
    fun framesEndAtBlankLinesAndJoinDataLines() {
        val parser = SseFrameParser()
        // Traced: the ": ping" comment is skipped and "id: 7" gives id 7. The two data lines are
        // joined with a newline, and the trailing \r is dropped. The second frame has no event or
        // id line, so its type is "message" and its id is null.
        val events = parser.feed(
            ": ping",
            "event: ingest.ready",
            "id: 7",
            "data: {\"a\":",
            "data: 1}\r",
            "",
            "data: plain",
            "",
        )
        assertEquals(
            listOf(SseEvent(7, "ingest.ready", "{\"a\":\n1}"), SseEvent(null, "message", "plain")),
            events,
        )
    }

    @Test
    fun commentsAndUnknownFieldsKeepTheFrameAndAFrameWithoutDataIsDropped() {
        val parser = SseFrameParser()
        // This frame has an event line and a retry line but no data, so the blank line produces
        // nothing.
        assertEquals(emptyList<SseEvent>(), parser.feed("event: chat.delta", "retry: 5", ""))
        assertNull(parser.accept("data: x"))
        assertNull(parser.accept(": keep-alive"))
        // The dropped frame's "chat.delta" type does not carry over: this frame falls back to
        // "message".
        assertEquals(SseEvent(null, "message", "x"), parser.accept(""))
    }
}
