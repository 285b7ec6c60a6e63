/*
 * Tests of the developer options hidden behind the login logo: the state view preview, pointing
 * the app at a local server, and the test crash. DevOptionsSteps starts a second backend, other,
 * beside the harness's own and stops both after each test. openDevOptions finds the logo and taps
 * it five times.
 */
package com.calsatec.jiliu.features.devoptions

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.openPhonePage
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

abstract class DevOptionsSteps {
    protected lateinit var harness: AppHarness
    /**
     * Started when the test object is built; its port is typed into the local-environment dialog,
     * so its requests can be told apart from harness.backend's.
     */
    protected val other = BackendServer(0, -1).start()

    @After
    fun tearDown() {
        harness.stop()
        other.stop()
    }

    /** Five taps on the login logo (the one clickable without a label). */
    protected fun openDevOptions() {
        harness.waitFor(harness.string(R.string.login_title))
        // The logo is taken as the first clickable leaf node with neither text nor a content
        // description.
        val logo = harness.nodes().first {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
                it.config.getOrNull(SemanticsProperties.ContentDescription) == null && it.children.isEmpty()
        }
        // Five taps, each followed by 50 ms of harness time.
        repeat(5) { logo.config[SemanticsActions.OnClick].action!!.invoke(); harness.advance(50) }
        harness.waitFor(harness.string(R.string.dev_title))
    }
}

@RunWith(RobolectricTestRunner::class)
class LocalEnvPreviewAndNextRequestsGoToTheChosenServerTest : DevOptionsSteps() {
    @Test
    fun localEnvPreviewAndNextRequestsGoToTheChosenServer() {
        harness = AppHarness().launch()
        openDevOptions()
        harness.click(harness.string(R.string.dev_state_view_preview))
        harness.waitFor(harness.string(R.string.state_view_network_title))
        harness.click(harness.string(R.string.common_back))

        harness.click(harness.string(R.string.dev_env_local))
        harness.waitFor(harness.string(R.string.dev_local_dialog_title))
        // Field index 0 takes the host and index 1 the port.
        harness.type("127.0.0.1", 0)
        harness.type(other.port.toString(), 1)
        harness.clickExact(harness.string(R.string.common_confirm))
        harness.openPhonePage()
        harness.type("13200132001")
        harness.click(harness.string(R.string.phone_cta))
        harness.waitFor(harness.string(R.string.otp_title))
        // The code went to the chosen server and not to the harness's default backend.
        assertNotNull(other.lastOtp("+8613200132001"))
        assertNull(harness.backend.lastOtp("+8613200132001"))
    }
}

@RunWith(RobolectricTestRunner::class)
class TestCrashThrowsTest : DevOptionsSteps() {
    @Test
    fun testCrashThrows() {
        harness = AppHarness().launch()
        openDevOptions()
        harness.click(harness.string(R.string.dev_test_crash))
        // The exception thrown by the confirm action comes out of harness.click on the test
        // thread.
        assertThrows(RuntimeException::class.java) { harness.click(harness.string(R.string.dev_test_crash_confirm)) }
    }
}
