/*
 * Checks what the app does at start-up and when tokens go bad, using AppHarness and its in-process
 * stub backend. With no stored session, the splash leads to login. A stored refresh token is
 * exchanged at launch and opens home. An expired access token costs exactly one refresh before the
 * failed request runs again. A refused refresh returns to login. An unreachable server still gives
 * home, with a network error that can be retried. Every test class extends StartSteps, which holds
 * the harness, stops it after the test and counts spent refresh tokens. Setup of backend or
 * storage happens before launch().
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signIn
import com.calsatec.jiliu.testing.signUp
import com.calsatec.jiliu.testing.storeSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

abstract class StartSteps {
    /**
     * Every test must assign this before tearDown runs, or stop() throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    /**
     * Takes the same backend lock the tests use when they change its maps. It counts refresh
     * tokens marked used, that is, how many refreshes the app has spent.
     */
    protected fun usedRefreshTokens() = synchronized(harness.backend.lock) { harness.backend.refreshTokens.values.count { it.used } }
}

@RunWith(RobolectricTestRunner::class)
class StartTest : StartSteps() {
    @Test
    fun withoutSessionSplashLeadsToLogin() {
        harness = AppHarness().launch()
        harness.waitFor(harness.string(R.string.login_cta))
    }
}

@RunWith(RobolectricTestRunner::class)
class StoredSessionIsRestoredThroughRefreshAndStartsHomeTest : StartSteps() {
    @Test
    fun storedSessionIsRestoredThroughRefreshAndStartsHome() {
        harness = AppHarness()
        val refreshToken = harness.backend.signUp("+8613500135001")
        // The session is stored before launch, so start-up has only this refresh token to go on.
        harness.storeSession(refreshToken)
        harness.launch()
        harness.waitFor(harness.string(R.string.home_menu))
        // The seeded token itself being spent shows that the restore went through a refresh.
        assertTrue(synchronized(harness.backend.lock) { harness.backend.refreshTokens.getValue(refreshToken).used })
    }
}

@RunWith(RobolectricTestRunner::class)
class ExpiredAccessTokenIsRefreshedOnceAndTheRequestRetriedTest : StartSteps() {
    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheRequestRetried() {
        harness = AppHarness().launch()
        harness.signIn("13500135002")
        // Sign-in spends no refresh token, so the later count of 1 comes from the expiry alone.
        assertEquals(0, usedRefreshTokens())
        synchronized(harness.backend.lock) {
            // Each token keeps its uid and refresh link but now expired a second ago, so the next
            // authorised request gets a 401.
            val expired = java.time.Instant.now().minusSeconds(1)
            harness.backend.accessTokens.replaceAll { _, t -> stubs.backend.AccessToken(t.uid, expired, t.refresh) }
        }
        // Opening the drawer reloads the profile: 401, one refresh, the same request again.
        harness.click(harness.string(R.string.home_menu))
        harness.waitUntil(what = "a refresh") { usedRefreshTokens() == 1 }
        harness.waitFor(harness.string(R.string.home_logout))
        // Two more seconds on the clock with the count still at 1 shows there was no second
        // refresh or retry loop.
        harness.advance(2_000)
        assertEquals(1, usedRefreshTokens())
        assertFalse(harness.has(harness.string(R.string.login_title)))
    }
}

@RunWith(RobolectricTestRunner::class)
class RefusedRefreshSendsTheUserBackToLoginTest : StartSteps() {
    @Test
    fun refusedRefreshSendsTheUserBackToLogin() {
        harness = AppHarness().launch()
        harness.signIn("13500135003")
        synchronized(harness.backend.lock) {
            // With both maps empty, the request is refused and so is the refresh that follows it.
            harness.backend.accessTokens.clear()
            harness.backend.refreshTokens.clear()
        }
        harness.click(harness.string(R.string.home_menu))
        harness.waitFor(harness.string(R.string.login_title))
    }
}

@RunWith(RobolectricTestRunner::class)
class UnreachableServerGivesADegradedHomeThatReconnectsOnRetryTest : StartSteps() {
    @Test
    fun unreachableServerGivesADegradedHomeThatReconnectsOnRetry() {
        harness = AppHarness()
        harness.storeSession(harness.backend.signUp("+8613500135004"))
        // Pausing before launch means even the start-up refresh can't reach the server.
        harness.backend.pause()
        harness.launch()
        // Signed in (home, not login), but the records list can't load.
        harness.waitFor(harness.string(R.string.state_view_network_title), 20_000)
        assertTrue(harness.has(harness.string(R.string.home_menu)))
        harness.backend.resume()
        harness.click(harness.string(R.string.state_view_network_action))
        harness.waitFor(harness.string(R.string.records_empty_title), 20_000)
        // Exactly one token was spent, although the first attempt ran while the server was down.
        assertEquals(1, usedRefreshTokens())
    }
}
