/*
 * Drives the login page's agreement gate and links against a harness whose stub backend also
 * serves the legal pages. Two tests tap login without agreeing: accepting the sheet moves on to
 * the phone page, while rejecting it keeps the user on login and asks again. The third test taps
 * each legal link in turn. It waits until the in-app page's web view has loaded the expected URL,
 * then fetches that URL directly to check the page text. Paused frames make the screen advance
 * only when the test moves the clock.
 */
package com.calsatec.jiliu.features.auth

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.LinkAnnotation
import com.calsatec.jiliu.R
import com.calsatec.jiliu.features.legal.LegalDoc
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The login page's agreement: the gate in front of the login button and the legal pages it links to. */
@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    // Legal pages are served where the app looks for them in a local env: the same host, port 5173.
    private val harness = AppHarness(BackendServer(0, 5173).start(), pauseFrames = true).launch()

    /**
     * JUnit makes a new instance, and so a new harness and server, for each test, so each one is
     * stopped here.
     */
    @After
    fun tearDown() = harness.stop()

    @Test
    fun loginWithoutAgreementAsksFirstAndAcceptingContinues() = with(harness) {
        waitFor(string(R.string.login_title))
        click(string(R.string.login_cta))
        waitFor(string(R.string.agreement_sheet_title))
        clickExact(string(R.string.agreement_sheet_accept))
        waitFor(string(R.string.phone_subtitle))
        waitGone(string(R.string.agreement_sheet_title))
    }

    @Test
    fun rejectingTheAgreementStaysOnLoginAndAsksAgain() = with(harness) {
        waitFor(string(R.string.login_title))
        click(string(R.string.login_cta))
        clickExact(string(R.string.agreement_sheet_reject))
        waitGone(string(R.string.agreement_sheet_title))
        // Half a second with no phone subtitle shows that rejecting started no navigation.
        advance(500)
        assertFalse(has(string(R.string.phone_subtitle)))
        click(string(R.string.login_cta))
        waitFor(string(R.string.agreement_sheet_title))
    }

    @Test
    fun privacyAndTermsLinksLoadTheStandInsPages() = with(harness) {
        // Each pass ends with Back, and the next pass's wait for the login title confirms the
        // return.
        for ((name, doc) in listOf(R.string.agreement_privacy_name to LegalDoc.Privacy, R.string.agreement_terms_name to LegalDoc.Terms)) {
            waitFor(string(R.string.login_title))
            tapLink(string(name))
            waitFor(string(doc.titleRes))
            val url = "http://127.0.0.1:5173/legal/${doc.key}"
            // The shadow's last loaded URL is compared. It is null until a WebView exists in the
            // view tree.
            waitUntil(what = "the ${doc.key} page in the web view") { webView()?.let { shadowOf(it).lastLoadedUrl } == url }
            // Robolectric's WebView only records the URL, so the page is fetched with OkHttp to
            // prove the server serves the right document.
            val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body.string() }
            assertTrue(page, page.contains(if (doc == LegalDoc.Privacy) "Privacy policy" else "Terms of service"))
            clickExact(string(R.string.common_back))
        }
    }

    /** Taps the link labelled [label] inside the agreement line, as a tap on that span would. */
    private fun AppHarness.tapLink(label: String) {
        // Takes the first Text semantics entry containing the label, then the link annotation
        // whose span is exactly the label. The cast fails if that link is not a Clickable.
        val text = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text) }.flatten().first { label in it.text }
        val link = text.getLinkAnnotations(0, text.length).first { text.substring(it.start, it.end) == label }.item as LinkAnnotation.Clickable
        // Calls the link's listener directly instead of sending a touch. The 100 ms advance then
        // lets the resulting navigation run.
        link.linkInteractionListener!!.onClick(link)
        advance(100)
    }

    private fun AppHarness.webView(): WebView? {
        // A depth-first search in child order that returns the first WebView found, or null.
        fun find(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) }
        }
        return find(activity.window.decorView)
    }
}
