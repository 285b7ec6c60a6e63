/*
 * Covers links on sites that the backend lists for client fetching: the app downloads the page
 * itself and submits its HTML with kind client_fetched. Tests list hosts on the backend, serve
 * pages from its files map, and paste text through the sheet. They then read back each stored
 * record's kind, URL and HTML. The second test covers the size limit and a missing page, and
 * neither stores anything.
 */
package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.ClientFetch

@RunWith(RobolectricTestRunner::class)
class ClientFetchTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    /** Lists [host] as a site whose pages the app must fetch itself. */
    private fun listSite(host: String, maxHtmlBytes: Int = 1 shl 20) =
        h.backend.clientFetchSites.add(ClientFetch.Site("blog", listOf(host), emptyList(), maxHtmlBytes))

    /** Serves [html] from the stand-in and returns its address on [host]. */
    private fun page(name: String, html: String, host: String = "127.0.0.1"): String {
        // The content type is stored with the bytes so the Chinese text decodes as UTF-8.
        h.backend.files[name] = "text/html; charset=utf-8" to html.toByteArray()
        return "http://$host:${h.backend.port}/_stub/files/$name"
    }

    private fun submit(text: String) = with(h) {
        // Reopens the sheet only when it is not showing, so a second submit works whether or not
        // the previous one closed it.
        if (!has(string(R.string.paste_sheet_desc))) {
            clickExact(string(R.string.home_fab_add))
            click(string(R.string.add_sheet_clipboard))
            waitFor(string(R.string.paste_sheet_desc))
        }
        type(text)
        clickExact(string(R.string.paste_sheet_submit))
    }

    /**
     * Kind, source URL and HTML of every backend record, read under its lock.
     */
    private fun stored() = synchronized(h.backend.lock) { h.backend.records.values.map { Triple(it.kind, it.sourceUrl, it.html) } }

    @Test
    fun aListedSiteIsFetchedByTheAppAndSentAsClientFetched() {
        listSite("127.0.0.1")
        h.launch().signIn()
        val garden = page("garden", "<html><head><title>园中小径的设计</title><script>track()</script></head><body><p>小径要弯，才有景深。</p></body></html>")
        // The URL is surrounded by other text, so the app has to pick it out of the pasted text.
        submit("看看这篇 $garden")
        h.waitUntil(what = "the record on the stand-in") { stored().isNotEmpty() }
        val (kind, url, html) = stored().single()
        assertEquals("client_fetched", kind)
        assertEquals(garden, url)
        // The stored HTML must keep the body text but not the script call.
        assertTrue(html!!.contains("小径要弯") && !html.contains("track()"))
        h.waitFor("园中小径的设计", 20_000)

        // A site listed after the app read the list: the server asks for a client fetch, the app
        // reloads the list and fetches the page itself.
        listSite("localhost")
        val river = page("river", "<html><head><title>河流的声音</title></head><body>水声日夜不停。</body></html>", "localhost")
        submit(river)
        h.waitUntil(what = "the second record") { stored().size == 2 }
        assertEquals("client_fetched", stored().last().first)
        h.waitFor("河流的声音", 20_000)
    }

    @Test
    fun aPageTooLargeOrNotFetchedIsRefusedWithItsMessage() {
        // With a 300-byte limit, 200 repetitions of a two-character word give 400 characters. At 3
        // UTF-8 bytes each that is 1200 bytes, well over the limit.
        listSite("127.0.0.1", maxHtmlBytes = 300)
        h.launch().signIn()
        submit(page("long", "<html><body>" + "长文".repeat(200) + "</body></html>"))
        h.waitFor(h.string(R.string.records_page_too_large))
        // No file named missing is served, so fetching this URL fails.
        submit("http://127.0.0.1:${h.backend.port}/_stub/files/missing")
        h.waitFor(h.string(R.string.records_page_fetch_failed))
        assertEquals(emptyList<Any>(), stored())
    }
}
