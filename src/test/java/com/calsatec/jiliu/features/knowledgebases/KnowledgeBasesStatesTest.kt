/*
 * Drives the knowledge base list through its error states. The backend's unavailablePaths give a
 * server error and pause() gives a network error; each is retried from its state view, and a
 * pull-to-refresh is then checked by counting list requests. A second test signs one user out and
 * another in while the list cannot be fetched, to check that the first user's local copy was
 * cleared.
 */
package com.calsatec.jiliu.features.knowledgebases

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.pullDown
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.seedKb
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signIn
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.createKb

@RunWith(RobolectricTestRunner::class)
class KnowledgeBasesStatesTest {
    private val h = AppHarness(pauseFrames = true)
    /**
     * The one path used both to fail the list fetch and to count its requests.
     */
    private val listPath = "/api/v1/knowledge-bases"

    @After
    fun tearDown() = h.stop()

    /**
     * Counts every request to the list path, whatever its status.
     */
    private fun listCalls() = h.backend.requests.count { it.path == listPath }

    @Test
    fun failedAndOfflineListsRetryAndAPullRefreshes() = with(h) {
        val user = seedUser()
        seedKb(user, "旧库")
        // Set before sign-in, so the very first list fetch fails and the server error view shows.
        backend.unavailablePaths += listPath
        signInAs(user)
        clickExact(string(R.string.home_tab_kb))
        waitFor(string(R.string.state_view_server_title))

        // A paused backend makes the retry fail as a network error, not a server error.
        backend.pause()
        clickExact(string(R.string.state_view_server_action))
        waitFor(string(R.string.state_view_network_title))
        // Both causes are cleared before the retry, so it loads 旧库.
        backend.resume()
        backend.unavailablePaths.clear()
        clickExact(string(R.string.state_view_network_action))
        waitFor("旧库")

        // Created directly in the backend under its lock; the app gets no signal of it.
        synchronized(backend.lock) { backend.createKb(user, "新库", null) } // made on another device
        val before = listCalls()
        advance(500)
        // Nothing shows it before a pull, unless a retry's late sync cycle fetched the list just now.
        if (listCalls() == before) assertFalse(has("新库"))
        h.pullDown("旧库")
        waitFor("新库")
        // The pull must have sent at least one new list request.
        assertTrue(listCalls() > before)
    }

    @Test
    fun signingOutClearsTheLocalCopy() = with(h) {
        val first = seedUser()
        seedKb(first, "甲的库")
        signInAs(first)
        clickExact(string(R.string.home_tab_kb))
        waitFor("甲的库")

        click(string(R.string.home_menu))
        click(string(R.string.home_logout))
        waitFor(string(R.string.logout_dialog_title))
        clickExact(string(R.string.logout_confirm))
        waitFor(string(R.string.login_title))

        // The second user's list can't be fetched: whatever shows comes from the local copy.
        backend.unavailablePaths += listPath
        // A different phone number, so a different account than the one just signed out.
        signIn("13900139000")
        clickExact(string(R.string.home_tab_kb))
        waitFor(string(R.string.state_view_server_title))
        // Only the server error shows; nothing of the first user's list is left locally.
        assertFalse(has("甲的库"))
    }
}
