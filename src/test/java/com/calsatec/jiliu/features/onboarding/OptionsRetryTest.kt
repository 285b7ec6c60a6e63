/*
 * Makes the work-options endpoint unavailable before launch, so the occupation step shows its
 * inline error and no options. It then clears the failure and checks that the retry button loads
 * the options and removes the error.
 */
package com.calsatec.jiliu.features.onboarding

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.enterPhoneAndCode
import com.calsatec.jiliu.testing.openPhonePage
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionsRetryTest {
    private val harness = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = harness.stop()

    @Test
    fun failedWorkOptionsShowAnInlineRetryThatLoadsThem() = with(harness) {
        backend.unavailablePaths += "/api/v1/meta/work-options"
        launch().openPhonePage()
        enterPhoneAndCode("13700137011")
        waitFor(string(R.string.onboarding_occupations_title))
        waitFor(string(R.string.onboarding_options_error))
        assertFalse(has("Engineer"))

        // Cleared before the tap, or the retry would meet the same failure.
        backend.unavailablePaths.clear()
        click(string(R.string.common_retry))
        waitFor("Engineer")
        assertFalse(has(string(R.string.onboarding_options_error)))
    }
}
