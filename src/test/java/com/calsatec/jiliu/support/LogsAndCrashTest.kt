package com.calsatec.jiliu.support

import com.calsatec.jiliu.R
import com.calsatec.jiliu.support.crash.CrashConsentStore
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signIn
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.io.File
import java.io.ByteArrayInputStream
import java.time.LocalDate
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class LogsAndCrashTest {
    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    @Test
    fun crashReportingStartsOnlyOnConsentAtSignInAndTheDaysLogFileReachesFeedback() {
        harness.launch()
        harness.waitFor(harness.string(R.string.login_title))
        val consent = CrashConsentStore(harness.app)
        // No consent yet: the start only pre-initialises (checked in the log below).
        assertFalse(runBlocking { consent.isConsented() })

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

/** The app is created only when the test first asks for it, so an earlier run's consent can be on disk by then. */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class CrashConsentAtStartTest {
    private lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    @Test
    fun aConsentStoredByAnEarlierRunStartsTheReporterAtStart() {
        // What an earlier run left behind after the user had signed in: the consent flag in its DataStore file.
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.calsatec.jiliu-dataDir").toFile()
        val scope = CoroutineScope(Dispatchers.IO + Job())
        val earlier = PreferenceDataStoreFactory.create(scope = scope) { File(dataDir, "files/datastore/jiliu_privacy.preferences_pb") }
        runBlocking {
            earlier.edit { it[booleanPreferencesKey("privacy_consented")] = true }
            scope.coroutineContext[Job]!!.cancelAndJoin()
        }

        harness = AppHarness()
        assertEquals(dataDir.canonicalFile, harness.app.filesDir.parentFile!!.canonicalFile)
        harness.launch()
        harness.waitFor(harness.string(R.string.login_title))
        // Not signed in, yet the stored consent starts the reporter (Umeng stays in its try here).
        harness.waitUntil(what = "the reporter started") {
            runBlocking { harness.app.fileLogSink.flush() }
            harness.app.fileLogSink.listLogFiles().any { f -> f.readLines().any { "[CrashReport]" in it && ("崩溃统计已开启" in it || "崩溃统计初始化失败" in it) } }
        }
    }
}
