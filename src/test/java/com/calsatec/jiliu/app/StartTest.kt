package com.calsatec.jiliu.app

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    @Test
    fun withoutSessionSplashLeadsToLogin() {
        harness = AppHarness().launch()
        harness.waitFor(harness.string(R.string.login_cta))
    }
}
