/*
 * Covers a knowledge base's detail screen, driven through AppHarness against its backend. One test
 * checks the tabs and the record list, and that a record opens. Another runs the more menu's copy,
 * edit and delete entries and checks each result on the clipboard or the backend. The last deletes
 * a base through the API and expects the not-found state once the activity resumes.
 */
package com.calsatec.jiliu.features.knowledgebases

import android.content.ClipboardManager
import android.content.Context
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.createKb
import com.calsatec.jiliu.testing.addRecord
import com.calsatec.jiliu.testing.kbId
import com.calsatec.jiliu.testing.api
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseDetailTest {
    private lateinit var h: AppHarness

    /**
     * Stops the harness only if a test assigned it, so a test that fails before assigning it
     * raises no second error here.
     */
    @After
    fun tearDown() { if (::h.isInitialized) h.stop() }

    @Test
    fun baseWithRecordsShowsItsTabsAndRecordsThatOpen() {
        h = AppHarness(pauseFrames = true).launch().signIn()
        h.createKb("研究")
        val id = h.kbId("研究")
        h.addRecord(id, "第一篇资料")
        h.addRecord(id, "第二篇资料")
        h.clickExact("研究")
        // The first wait allows 20 s while the detail screen loads the base.
        h.waitFor(h.string(R.string.kb_detail_tab_chat), 20_000)
        h.waitFor(h.string(R.string.kb_detail_tab_output))
        h.waitFor(h.string(R.string.kb_detail_records_title, 2)) // the first row lies below the fold
        h.waitFor("第二篇资料")
        h.clickExact("第二篇资料")
        // Opening a record leaves the detail screen, which is seen when its chat tab is gone.
        h.waitGone(h.string(R.string.kb_detail_tab_chat))
    }

    @Test
    fun menuCopiesIdEditsAndDeletes() {
        h = AppHarness(pauseFrames = true).launch().signIn()
        h.createKb("旧名")
        val id = h.kbId("旧名")
        h.clickExact("旧名")
        h.click(h.string(R.string.kb_detail_more))
        // The menu's copy entry uses the chat_copy label.
        h.click(h.string(R.string.chat_copy))
        h.waitFor(h.string(R.string.kb_detail_id_copied))
        val clip = h.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's first item must hold the base id exactly as the test helper reported it.
        assertEquals(id, clip.primaryClip!!.getItemAt(0).text.toString())

        h.click(h.string(R.string.kb_detail_more))
        h.click(h.string(R.string.kb_edit_title))
        h.waitFor("旧名") // prefilled from the local copy
        h.type("新名", 0)
        h.click(h.string(R.string.kb_create_save))
        h.waitFor(h.string(R.string.kb_detail_more))
        h.waitFor("新名")
        // The backend keys bases by UUID; getValue throws if the base is missing.
        assertEquals("新名", synchronized(h.backend.lock) { h.backend.kbs.getValue(java.util.UUID.fromString(id)).name })

        h.click(h.string(R.string.kb_detail_more))
        h.click(h.string(R.string.record_detail_delete))
        // The delete dialog quotes the base name in 「」 brackets.
        h.waitFor("「新名」")
        // The dialog's confirm button has the same label as the menu entry, hence clickExact.
        h.clickExact(h.string(R.string.record_detail_delete))
        // Back on the home list, which is seen when the create card shows.
        h.waitFor(h.string(R.string.kb_create_card))
        h.waitGone("新名")
        assertTrue(synchronized(h.backend.lock) { java.util.UUID.fromString(id) !in h.backend.kbs })
    }

    @Test
    fun baseDeletedElsewhereShowsNotFound() {
        h = AppHarness(pauseFrames = true).launch().signIn()
        h.createKb("别处删")
        h.clickExact("别处删")
        h.waitFor(h.string(R.string.kb_detail_empty_title))
        // The delete goes straight through the API, so the app learns of it only when it checks
        // again.
        h.api("DELETE", "knowledge-bases/${h.kbId("别处删")}")
        h.controller.pause().resume() // back in front: the page checks again
        // The shared state view's empty title stands for the missing base.
        h.waitFor(h.string(R.string.state_view_empty_title))
    }
}
