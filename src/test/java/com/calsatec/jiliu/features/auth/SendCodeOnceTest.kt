package com.calsatec.jiliu.features.auth

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.PHONE
import com.calsatec.jiliu.testing.openPhonePage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone page's send button: one request per send, and a failed send can be sent again. */
@RunWith(RobolectricTestRunner::class)
class SendCodeOnceTest {
    // The button's spinner is an endless animation: frames must wait for the clock.
    private val harness = AppHarness(pauseFrames = true)

    @Before
    fun setUp() {
        harness.launch().openPhonePage()
        harness.type(PHONE)
    }

    @After
    fun tearDown() = harness.stop()

    private fun sends() = harness.backend.arrivals.count { it.endsWith("/auth/phone/send-otp") }

    @Test
    fun secondTapWhileTheFirstSendRunsSendsNothing() = with(harness) {
        backend.hold(Regex("/send-otp$"))
        // Two taps on the same button, the second before the screen has redrawn.
        var node = find(string(R.string.phone_cta))
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        val tap = checkNotNull(node).config[SemanticsActions.OnClick].action!!
        tap()
        tap()
        waitUntil(what = "the first send on the stand-in") { sends() >= 1 }
        advance(500)
        // While the request runs the button shows a spinner; a tap on it does nothing either.
        tap()
        advance(500)
        assertEquals(1, sends())
        backend.release()
        waitFor(string(R.string.otp_title))
        advance(500)
        assertEquals(1, sends())
    }

    @Test
    fun failedSendShowsTheErrorAndCanBeSentAgain() = with(harness) {
        backend.pause()
        click(string(R.string.phone_cta))
        waitFor(string(R.string.error_network))
        assertTrue(has(string(R.string.phone_subtitle)))
        backend.resume()
        click(string(R.string.phone_cta))
        waitFor(string(R.string.otp_title))
        assertEquals(1, sends())
    }
}
