/*
 * Tests the invite-code step of registration under the stub backend's inviteCodeMode values
 * "required" and "optional". RegisterSteps.toInvitePage sets the mode before launch, enters a
 * phone number and code, and waits for the invite page. The tests then check whether Skip and the
 * continue button are offered, how many users the backend holds, and what happens when the mode
 * changes mid-flow or the sign-up ticket disappears.
 */
package com.calsatec.jiliu.features.auth

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.disabled
import com.calsatec.jiliu.testing.exact
import com.calsatec.jiliu.testing.enterPhoneAndCode
import com.calsatec.jiliu.testing.openPhonePage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

abstract class RegisterSteps {
    /**
     * Assigned only by toInvitePage, which every test must call before tearDown.
     */
    protected lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    protected fun toInvitePage(mode: String, phone: String) {
        harness = AppHarness()
        // The mode is read by the backend, so it is set before launch and decides whether the
        // invite page offers Skip.
        harness.backend.inviteCodeMode = mode
        harness.launch()
        harness.openPhonePage()
        harness.enterPhoneAndCode(phone)
        harness.waitFor(harness.string(R.string.invite_title))
    }
}

@RunWith(RobolectricTestRunner::class)
class RequiredModeNeedsACodeTest : RegisterSteps() {
    @Test
    fun requiredModeNeedsACode() {
        toInvitePage("required", "13900139001")
        assertNull(harness.exact(harness.string(R.string.invite_skip)))
        assertTrue(harness.disabled(harness.string(R.string.invite_cta)))
        // A valid code with surrounding spaces still leads on to onboarding.
        harness.type(" WELCOME2024 ")
        harness.click(harness.string(R.string.invite_cta))
        harness.waitFor(harness.string(R.string.onboarding_occupations_title))
        // Exactly one user exists, created by the code submission.
        assertEquals(1, synchronized(harness.backend.lock) { harness.backend.usersByPhone.size })
    }
}

@RunWith(RobolectricTestRunner::class)
class OptionalModeRejectsAnUnknownCodeAndCanBeSkippedTest : RegisterSteps() {
    @Test
    fun optionalModeRejectsAnUnknownCodeAndCanBeSkipped() {
        toInvitePage("optional", "13900139002")
        harness.type("NOPE")
        harness.click(harness.string(R.string.invite_cta))
        // This text is the server's own message for an unknown code, not a resource string.
        harness.waitFor("That invite code is not valid")
        harness.clickExact(harness.string(R.string.invite_skip))
        harness.waitFor(harness.string(R.string.onboarding_occupations_title))
    }
}

@RunWith(RobolectricTestRunner::class)
class CodeTurningRequiredAndAnExpiredTicketTest : RegisterSteps() {
    @Test
    fun codeTurningRequiredAndAnExpiredTicket() {
        toInvitePage("optional", "13900139003")
        // The server turns strict after the page was shown with Skip, so the skip request is
        // refused.
        harness.backend.inviteCodeMode = "required"
        harness.clickExact(harness.string(R.string.invite_skip))
        // InviteCodeRequired: the page stays, now without Skip.
        harness.waitUntil(what = "Skip gone") { harness.exact(harness.string(R.string.invite_skip)) == null }
        // With the pending ticket gone, the code submission fails with ticket-invalid, the app
        // falls back to the phone page, and no user is created.
        synchronized(harness.backend.lock) { harness.backend.tickets.clear() }
        harness.type("WELCOME2024")
        harness.click(harness.string(R.string.invite_cta))
        harness.waitFor(harness.string(R.string.auth_error_ticket_invalid))
        harness.waitFor(harness.string(R.string.phone_subtitle))
        assertTrue(synchronized(harness.backend.lock) { harness.backend.usersByPhone.isEmpty() })
    }
}
