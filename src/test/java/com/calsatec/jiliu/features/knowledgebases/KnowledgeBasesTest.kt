package com.calsatec.jiliu.features.knowledgebases

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KnowledgeBasesTest {
    private lateinit var h: AppHarness

    @After
    fun tearDown() { if (::h.isInitialized) h.stop() }

    private fun kbNames() = synchronized(h.backend.lock) { h.backend.kbs.values.map { it.name } }

    private fun openCreate() {
        h.clickExact(h.string(R.string.home_tab_kb))
        h.click(h.string(R.string.kb_create_card))
        h.waitFor(h.string(R.string.kb_create_name_placeholder))
    }

    @Test
    fun createdBaseReachesServerAndShowsInTheList() {
        h = AppHarness(pauseFrames = true).launch().signIn()
        openCreate()
        h.type("读书笔记", 0)
        h.type("读过的书", 1)
        h.click(h.string(R.string.kb_create_save))
        h.waitGone(h.string(R.string.kb_create_save))
        h.waitFor("读书笔记")
        h.waitFor(h.app.resources.getQuantityString(R.plurals.kb_record_count, 0, 0))
        assertEquals("读过的书", synchronized(h.backend.lock) { h.backend.kbs.values.single { it.name == "读书笔记" }.description })
    }

    @Test
    fun createDropsOverlongNameIgnoresBlankAndShowsCountLimit() {
        h = AppHarness(pauseFrames = true).launch().signIn()
        // The stand-in makes the base every new account starts with 1.5 s after sign-up.
        h.waitUntil(what = "the starting base") { kbNames().size == 1 }
        openCreate()
        h.type("一二三四五六七八九十零", 0) // 11 characters: dropped whole
        assertFalse(h.has("一二三四五六七八九十零"))
        h.type("   ", 0)
        h.click(h.string(R.string.kb_create_save))
        h.advance(500)
        assertEquals(1, kbNames().size) // only the base every new account starts with
        // The free plan allows 5 and the account starts with one: fill the rest, then ask for one more.
        repeat(5) { i ->
            if (i > 0) openCreate()
            h.type("库$i", 0)
            h.click(h.string(R.string.kb_create_save))
            if (i < 4) h.waitGone(h.string(R.string.kb_create_save))
        }
        h.waitFor("at most 5") // the server's own message wins over the local text
        assertTrue(h.has(h.string(R.string.kb_create_save)))
    }
}
