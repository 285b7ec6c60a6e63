package com.calsatec.jiliu.support

import com.calsatec.jiliu.R
import com.calsatec.jiliu.support.crash.CrashConsentStore
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayInputStream
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class LogsAndCrashTest {
    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    private fun started() = ReflectionHelpers.getField<AtomicBoolean>(harness.app.crashReporter, "started").get()

    @Test
    fun crashReportingStartsOnlyOnConsentAtSignInAndTheDaysLogFileReachesFeedback() {
        harness.launch()
        harness.waitFor(harness.string(R.string.login_title))
        val consent = CrashConsentStore(harness.app)
        // No consent yet: the start only pre-initialises.
        assertFalse(runBlocking { consent.isConsented() })
        assertFalse(started())

        harness.signIn()
        harness.waitUntil(what = "consent stored") { runBlocking { consent.isConsented() } }

        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.drawer_help))
        harness.type("日志", 0)
        harness.click(harness.string(R.string.feedback_submit))
        harness.waitUntil(20_000, "feedback stored") { harness.backend.feedbacks.isNotEmpty() }
        val zip = harness.backend.feedbacks.single().log!!
        val files = ZipInputStream(ByteArrayInputStream(zip)).use { z ->
            generateSequence { z.nextEntry?.let { it.name to z.readBytes().toString(Charsets.UTF_8) } }.toList()
        }.toMap()
        assertEquals(setOf("jiliu_${LocalDate.now()}.log"), files.keys)
        val lines = files.values.single().lines()
        // INFO and up are kept, DEBUG is not.
        assertTrue(lines.any { Regex("""^\d{4}-\d\d-\d\d \S+ I/\[Startup]\[""").containsMatchIn(it) })
        assertFalse(lines.any { " D/[" in it })
        // The reporter's start was tried only once the user had signed in (and so consented). Umeng
        // itself fails to load here and stays in its try: the attempt is what the log tells.
        val signedIn = lines.indexOfFirst { "[SessionState]" in it && "已登录" in it }
        val initTried = lines.indexOfFirst { "[CrashReport]" in it && ("崩溃统计已开启" in it || "崩溃统计初始化失败" in it) }
        assertTrue(lines.joinToString("\n"), signedIn in 0 until initTried)
    }
}
