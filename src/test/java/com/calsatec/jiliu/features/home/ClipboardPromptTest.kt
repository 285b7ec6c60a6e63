package com.calsatec.jiliu.features.home

import android.content.ClipData
import android.content.ClipboardManager
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class ClipboardPromptTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    /** Copies [text] as another app would; the system stamps each new clip with the time it was set. */
    private fun copy(text: String) {
        val clip = ClipData.newPlainText("copied", text)
        ReflectionHelpers.callInstanceMethod<Unit>(clip.description, "setTimestamp", ClassParameter.from(Long::class.javaPrimitiveType, System.currentTimeMillis()))
        h.app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(clip)
        Thread.sleep(2) // distinct stamps
    }

    /** The user leaves the app and comes back: the window loses focus, then gets it again after the resume. */
    private fun leaveAndReturn() {
        h.controller.windowFocusChanged(false).pause().stop().restart().start().resume()
        h.advance(200)
        h.controller.windowFocusChanged(true)
        h.advance(1_000)
    }

    private fun pasteOpen() = h.has(h.string(R.string.paste_sheet_desc))

    @Test
    fun aCopiedLinkOpensThePasteSheetOnceOnReturn() {
        h.launch().signIn()
        val link = "https://example.com/notes/quiet-garden-ideas"
        copy("看看这个 $link")
        h.advance(500)
        assertFalse("no read before the window has focus", pasteOpen())
        h.controller.windowFocusChanged(true)
        h.waitFor(h.string(R.string.paste_sheet_desc))
        h.waitFor(link)
        h.clickExact(h.string(R.string.paste_sheet_submit))
        h.waitUntil(what = "the record on the stand-in") { synchronized(h.backend.lock) { h.backend.records.values.map { it.sourceUrl } } == listOf(link) }
        h.waitUntil(what = "the sheet to close") { !pasteOpen() }

        // Same clip again: it was handled, no second prompt.
        leaveAndReturn()
        assertFalse(pasteOpen())

        // A new clip without a link: not offered either.
        copy("只是一句普通的话")
        leaveAndReturn()
        assertFalse(pasteOpen())

        // A newly copied link is offered again.
        val other = "https://example.org/river/sounds"
        copy(other)
        leaveAndReturn()
        h.waitFor(other)
        assertEquals(1, synchronized(h.backend.lock) { h.backend.records.size })
    }
}
