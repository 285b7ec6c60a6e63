/*
 * Robolectric sign-in tests driven through AppHarness. Each test class creates its own harness
 * inside the test, and the shared SignInSteps base stops it afterwards. One test signs in a user
 * the backend already knows, then checks crash consent and how the Authorization header appears in
 * the HTTP log. The other walks through the phone page's number rules, the resend rate limit, and
 * a wrong code followed by the right one.
 */
package com.calsatec.jiliu.features.auth

import com.calsatec.jiliu.R
import com.calsatec.jiliu.support.crash.CrashConsentStore
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.disabled
import com.calsatec.jiliu.testing.enterPhoneAndCode
import com.calsatec.jiliu.testing.openPhonePage
import com.calsatec.jiliu.testing.signUp
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

abstract class SignInSteps {
    /**
     * Assigned at the start of every test; if a test ends before assigning it, tearDown throws on
     * the uninitialised lateinit.
     */
    protected lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()
}

@RunWith(RobolectricTestRunner::class)
class CodeSignsAnExistingUserInTest : SignInSteps() {
    @Test
    fun codeSignsAnExistingUserIn() {
        harness = AppHarness()
        // Registered before launch, so the code step signs into an existing account and lands on
        // the home menu rather than onboarding.
        harness.backend.signUp("+8613800138001")
        val logged = mutableListOf<String>()
        // Collects every record from the java.util.logging logger named after OkHttpClient;
        // publish may run on network threads, so each access to the list is synchronized.
        val httpLog = Logger.getLogger(OkHttpClient::class.java.name)
        httpLog.addHandler(object : Handler() {
            override fun publish(record: LogRecord) = synchronized(logged) { logged += record.message }
            override fun flush() = Unit
            override fun close() = Unit
        })
        harness.launch()
        harness.openPhonePage()
        harness.enterPhoneAndCode("13800138001")
        harness.waitFor(harness.string(R.string.home_menu))
        // Signing in records crash consent; runBlocking is needed because isConsented is called as
        // a suspending function.
        assertTrue(runBlocking { CrashConsentStore(harness.app).isConsented() })
        // The signed-in calls carry the bearer token; the HTTP log shows that header redacted.
        harness.waitUntil(what = "an authorised call logged") { synchronized(logged) { logged.any { it.startsWith("Authorization: ") } } }
        // Some header line exists, but none carries "Bearer" after the name, so the token value
        // never reaches the log.
        assertFalse(synchronized(logged) { logged.any { it.startsWith("Authorization: Bearer") } })
    }
}

@RunWith(RobolectricTestRunner::class)
class PhoneRulesRateLimitAndWrongCodeTest : SignInSteps() {
    @Test
    fun phoneRulesRateLimitAndWrongCode() {
        harness = AppHarness()
        // Sets the resend window the backend enforces, which is why the countdown below is
        // expected between 20 and 30 seconds.
        harness.backend.otpResendSeconds = 30
        harness.launch()
        harness.waitFor(harness.string(R.string.login_title))
        // Ticked beforehand: no sheet, straight to the phone page.
        harness.click(harness.string(R.string.login_agreement_checkbox))
        harness.click(harness.string(R.string.login_cta))
        harness.waitFor(harness.string(R.string.phone_subtitle))
        assertFalse(harness.has(harness.string(R.string.agreement_sheet_title)))

        // A number starting with 2 is refused, so the send button stays disabled.
        harness.type("23800138000")
        assertTrue(harness.disabled(harness.string(R.string.phone_cta)))
        // Typing replaces the field's text; the separators are dropped and digits past eleven are
        // cut, leaving 13800138000.
        harness.type("138-0013 8000 99")
        harness.waitFor("13800138000")
        assertFalse(harness.has("1380013800099"))
        assertFalse(harness.disabled(harness.string(R.string.phone_cta)))
        harness.click(harness.string(R.string.phone_cta))
        harness.waitFor(harness.string(R.string.otp_title))
        // Read from the backend rather than the screen, because the right code is typed later,
        // after a wrong one.
        val code = harness.backend.lastOtp("+8613800138000")!!

        // A second send within the stand-in's 30 s is refused with 429: its Retry-After drives the countdown.
        harness.click(harness.string(R.string.common_back))
        harness.click(harness.string(R.string.phone_cta))
        // The range 20..30 allows for clock time the harness advanced since the first send.
        harness.waitUntil(what = "a countdown of at most 30 s") {
            (20..30).any { harness.has(harness.string(R.string.otp_resend_countdown, it)) }
        }

        harness.type("000000")
        harness.waitFor("The code is wrong or has expired")
        // The right code pasted over the wrong one (the field's whole text replaced) is submitted.
        harness.type(code)
        harness.waitFor(harness.string(R.string.onboarding_occupations_title))
    }
}
