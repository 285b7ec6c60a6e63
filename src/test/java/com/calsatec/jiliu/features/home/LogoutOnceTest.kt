/*
 * Checks that a logout confirm tapped three times sends a single logout request. The backend holds
 * the logout request, so the dialog stays in its busy state. The test fires the confirm button's
 * click action directly, twice before a redraw and once more on the spinner. It then releases the
 * request and counts the POST arrivals after the login screen appears.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.exact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogoutOnceTest {
    // The dialog's confirm button turns into a spinner: frames must wait for the clock.
    private val harness = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = harness.stop()

    /**
     * Matches the exact method-and-path string, so requests to any other path are not counted.
     */
    private fun logouts() = harness.backend.arrivals.count { it == "POST /api/v1/auth/logout" }

    @Test
    fun doubleTapOnConfirmLogsOutOnce() = with(harness) {
        launch().signIn("13600136011")
        click(string(R.string.home_menu))
        click(string(R.string.home_logout))
        waitFor(string(R.string.logout_dialog_title))
        // Requests whose path matches stay pending until release(), which keeps the confirm button
        // busy across all three taps.
        backend.hold(Regex("/auth/logout$"))
        waitUntil(what = "the confirm button") { exact(string(R.string.logout_confirm)) != null }
        var node = exact(string(R.string.logout_confirm))
        // The text node may carry no click action itself, so this climbs to the nearest ancestor
        // that has one; checkNotNull fails if no ancestor has it.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        // Invoking the semantics action skips touch dispatch and recomposition, which lets the
        // first two taps land before the dialog redraws.
        val tap = checkNotNull(node).config[SemanticsActions.OnClick].action!!
        // Two taps before the dialog redraws, then one more on the spinner.
        tap()
        tap()
        // At least one logout must have arrived before the third tap, so that tap hits the busy
        // state.
        waitUntil(what = "the logout on the stand-in") { logouts() >= 1 }
        advance(500)
        tap()
        advance(500)
        backend.release()
        waitFor(string(R.string.login_title))
        advance(500)
        // Three taps, one request.
        assertEquals(1, logouts())
    }
}
