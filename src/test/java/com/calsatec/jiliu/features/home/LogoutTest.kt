/*
 * Two logout tests share LogoutSteps, which owns the harness, its teardown and the
 * drawer-to-login-screen steps. Each subclass assigns harness at the start of its test. One test
 * checks that the backend holds no refresh tokens after logout. The other pauses the backend and
 * still expects to reach the login screen.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

abstract class LogoutSteps {
    /**
     * Must be assigned in every test before tearDown runs; reading an unset lateinit throws.
     */
    protected lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    /**
     * Expects the signed-in home screen and returns only once the login title shows; for the
     * unreachable-server test, that wait is the whole assertion.
     */
    protected fun logOut() {
        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.home_logout))
        harness.waitFor(harness.string(R.string.logout_dialog_title))
        harness.clickExact(harness.string(R.string.logout_confirm))
        harness.waitFor(harness.string(R.string.login_title))
    }
}

@RunWith(RobolectricTestRunner::class)
class LogOutFromTheDrawerRevokesTheRefreshTokenTest : LogoutSteps() {
    @Test
    fun logOutFromTheDrawerRevokesTheRefreshToken() {
        harness = AppHarness().launch()
        harness.signIn("13600136001")
        logOut()
        // Read under backend.lock, because the backend's maps are shared with the threads serving
        // the app's requests.
        assertTrue(synchronized(harness.backend.lock) { harness.backend.refreshTokens.isEmpty() })
    }
}

@RunWith(RobolectricTestRunner::class)
class LogOutStillSignsOutWhenTheServerIsUnreachableTest : LogoutSteps() {
    @Test
    fun logOutStillSignsOutWhenTheServerIsUnreachable() {
        harness = AppHarness().launch()
        harness.signIn("13600136002")
        // With the backend paused, the logout request cannot complete, yet logOut still has to
        // reach the login screen.
        harness.backend.pause()
        logOut()
    }
}
