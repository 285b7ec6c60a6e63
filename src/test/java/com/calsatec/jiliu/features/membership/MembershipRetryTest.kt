package com.calsatec.jiliu.features.membership

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MembershipRetryTest {
    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    @Test
    fun failedLoadsShowTheirStateAndRetryLoadsTheFreePlanWithNothingToBuy() {
        harness.signInAs()
        val membership = "/api/v1/users/me/membership"
        // The stand-in is unreachable: the page shows the network state.
        harness.backend.pause()
        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.drawer_member))
        harness.waitFor(harness.string(R.string.state_view_network_title))
        // Reachable again, but the membership service answers 503: the retry shows the server state.
        harness.backend.unavailablePaths += membership
        harness.backend.resume()
        harness.click(harness.string(R.string.state_view_network_action))
        harness.waitFor(harness.string(R.string.state_view_server_title))
        // The service is back: the retry loads the page.
        harness.backend.unavailablePaths -= membership
        harness.click(harness.string(R.string.state_view_server_action))
        harness.waitFor(harness.string(R.string.membership_subtitle_free))
        assertFalse(harness.has(harness.string(R.string.state_view_server_title)))
        // The stand-in answers free; the button says there is nothing to buy and takes no tap.
        val button = harness.find(harness.string(R.string.membership_not_subscribable))!!
        assertNull(generateSequence(button) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) })
    }
}
