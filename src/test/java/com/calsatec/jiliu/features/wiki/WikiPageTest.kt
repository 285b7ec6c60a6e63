/*
 * Tests wiki page navigation from chat links. The test writes a user, a knowledge base, two pages
 * and an assistant reply with page links straight into the backend's maps, then signs in and opens
 * the knowledge base's chat tab. clickLink finds and fires the clickable node inside the text, and
 * back sends a system back press. One run checks that a link opens a page, a link on that page
 * opens another, two backs return to the chat, and a link to an id with no page shows the gone
 * screen.
 */
package com.calsatec.jiliu.features.wiki

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import com.calsatec.jiliu.testing.AppHarness
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Msg
import stubs.backend.createKb
import stubs.backend.Page
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class WikiPageTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own harness and backend
     * server.
     */
    private val harness = AppHarness()
    private val backend = harness.backend

    @After
    fun tearDown() = harness.stop()

    /** Clicks the page link inside the text that shows [text]. */
    private fun clickLink(text: String) {
        harness.waitFor(text)
        // Looks at direct children first and only then descends into each child in turn. The node
        // that shows the text is never checked itself.
        fun SemanticsNode.link(): SemanticsNode? = children.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: children.firstNotNullOfOrNull { it.link() }
        val link = checkNotNull(harness.find(text)?.link()) { "no link in \"$text\"" }
        link.config[SemanticsActions.OnClick].action!!.invoke()
        // The 100 ms of frames let the new page compose before the next lookup.
        harness.advance(100)
    }

    private fun back() {
        harness.activity.onBackPressedDispatcher.onBackPressed()
        harness.advance(200)
    }

    @Test
    fun linksPushPagesBackWalksThemAndARemovedPageShowsGone() {
        val user = harness.seedUser()
        val kb = harness.seedKb(user, "笔记")
        // The backend serves from other threads, so its maps are changed only under its lock.
        synchronized(backend.lock) {
            fun page(type: String, title: String, brief: String, body: String) =
                Page(UUID.randomUUID(), user.uid, kb.id, type, title, title, null, backend.now()).also {
                    it.brief = brief; it.bodyMd = body; backend.pages[it.id] = it
                }
            val second = page("entity", "第二页", "第二页简介", "第二页正文")
            // The second page is made first so its id can go into this body's [[page:id|label]]
            // link.
            val first = page("concept", "第一页", "第一页简介", "## 小节\n\n正文提到 [[page:${second.id}|第二页链接]]")
            val reply = Msg(UUID.randomUUID(), kb.id, user.uid, backend.order(), "assistant", backend.now())
            // The last link gets a fresh random id that no entry in backend.pages has, so it
            // points at a page that does not exist.
            reply.content = "参见 [[page:${first.id}|第一页链接]]\n\n另见 [[page:${UUID.randomUUID()}|已删页链接]]"
            backend.messages[reply.id] = reply
        }
        harness.signInAs(user)
        harness.click(harness.string(R.string.home_tab_kb))
        harness.click("笔记")
        harness.click(harness.string(R.string.kb_detail_tab_chat))

        clickLink("第一页链接")
        harness.waitFor("第一页简介")
        // Checks the title, the heading from the body's "## 小节" line, the legend string for the
        // "concept" type, and the "更新于" text.
        listOf("第一页", "小节", harness.string(R.string.kb_detail_graph_legend_concept), "更新于").forEach(harness::waitFor)
        clickLink("第二页链接")
        harness.waitFor("第二页正文")
        back()
        harness.waitFor("第一页简介")
        back()
        // "参见" starts the reply's text, so seeing it means both backs have returned to the chat.
        harness.waitFor("参见")

        clickLink("已删页链接")
        harness.waitFor(harness.string(R.string.wiki_page_gone_title))
    }
}
