/*
 * Registers a new phone number through the sign-in flow up to the occupation step of onboarding,
 * then checks what the backend stores when the user finishes or closes that step. OnboardingSteps
 * holds the harness setup and a reader of the stored user. Each subclass is its own test class
 * with one test and its own phone number.
 */
package com.calsatec.jiliu.features.onboarding

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.enterPhoneAndCode
import com.calsatec.jiliu.testing.openPhonePage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

abstract class OnboardingSteps {
    /**
     * Only register sets this, so a test must call register first; otherwise tearDown throws on
     * the uninitialized harness.
     */
    protected lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    protected fun register(phone: String) {
        harness = AppHarness().launch()
        harness.openPhonePage()
        harness.enterPhoneAndCode(phone)
        harness.waitFor(harness.string(R.string.onboarding_occupations_title))
    }

    /**
     * Reads under the backend lock; single() throws unless exactly one user exists, which holds
     * because each test registers one number.
     */
    internal fun user() = synchronized(harness.backend.lock) { harness.backend.users.values.single() }
}

@RunWith(RobolectricTestRunner::class)
class ChosenWorkAndNoteReachTheStandInTest : OnboardingSteps() {
    @Test
    fun chosenWorkAndNoteReachTheStandIn() {
        register("13700137001")
        harness.click("Engineer")
        harness.type("  likes short notes  ")
        harness.click(harness.string(R.string.onboarding_finish))
        harness.waitFor(harness.string(R.string.home_menu))
        assertEquals(listOf("engineer"), user().occupations)
        // The note, typed with surrounding spaces, is stored trimmed.
        assertEquals("likes short notes", user().occupationsNote)
    }
}

@RunWith(RobolectricTestRunner::class)
class SkipLeavesForHomeTest : OnboardingSteps() {
    @Test
    fun skipLeavesForHome() {
        register("13700137002")
        harness.click(harness.string(R.string.onboarding_close))
        harness.waitFor(harness.string(R.string.home_menu))
        assertTrue(user().onboardingCompleted)
        // Closing still marks onboarding completed but sends no note, so the note stays null.
        assertNull(user().occupationsNote)
    }
}
