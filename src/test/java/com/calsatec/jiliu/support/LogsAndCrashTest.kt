package com.calsatec.jiliu.support

import com.calsatec.jiliu.features.signIn
import com.calsatec.jiliu.support.crash.CrashConsentStore
import com.calsatec.jiliu.testing.AppHarness
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class LogsAndCrashTest {
    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    private fun crashReportingStarted(): Boolean = harness.app.crashReporter.let { reporter ->
        reporter.javaClass.getDeclaredField("started").apply { isAccessible = true }.get(reporter) as AtomicBoolean
    }.get()

    @Test
    fun crashReportingStartsOnlyAfterConsentAndTheDaysLogIsWritten() {
        harness.advance(500)
        assertFalse(crashReportingStarted())
        assertFalse(runBlocking { CrashConsentStore(harness.app).isConsented() })

        harness.signIn()
        assertTrue(crashReportingStarted())
        assertTrue(runBlocking { CrashConsentStore(harness.app).isConsented() })

        val log = File(harness.app.filesDir, "logs/jiliu_${LocalDate.now()}.log")
        harness.waitUntil(what = "log file") { log.isFile && log.length() > 0 }
    }
}
