/*
 * Runs a whole-app check of the live event stream. After sign-in it waits until the backend hub
 * has a subscriber. It then posts a text source over HTTP with the user's token, as a second
 * client would, and waits for its title to show up in the app. Signing out must close the stream,
 * leaving the hub with no subscribers.
 */
package com.calsatec.jiliu.networking.sse

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveEventsTest {
    /**
     * The harness is made inside the test, after the test class is created, so it is lateinit.
     */
    private lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    @Test
    fun eventsReachTheAppWhileSignedInAndTheStreamClosesOnSignOut() {
        harness = AppHarness()
        val backend = harness.backend
        // Set before launch, so the stream's heartbeat interval is 1 second from the start.
        backend.heartbeatSeconds = 1
        harness.launch()
        harness.signIn("13300133001")
        harness.waitUntil(what = "the event stream") { backend.hub.subscribers.isNotEmpty() }

        // Another device adds a text; the stand-in's "ingest.ready" event makes the app pull it.
        val token = synchronized(backend.lock) { backend.accessTokens.keys.first() }
        OkHttpClient().newCall(
            Request.Builder().url("${backend.baseUrl}/api/v1/sources").header("Authorization", "Bearer $token")
                .post("""{"kind":"text","text":"Written on another device","title":"From the tablet"}""".toRequestBody("application/json".toMediaType()))
                .build(),
        ).execute().close()
        harness.waitFor("From the tablet", 15_000)

        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.home_logout))
        // clickExact needs the whole label to match, while click matches any label that contains
        // the text.
        harness.clickExact(harness.string(R.string.logout_confirm))
        harness.waitFor(harness.string(R.string.login_title))
        harness.waitUntil(what = "the stream closed") { backend.hub.subscribers.isEmpty() }
    }
}
