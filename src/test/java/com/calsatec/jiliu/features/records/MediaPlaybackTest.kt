/*
 * Exercises audio playback on the record page. Each test uploads a generated one-second WAV
 * through the API (presign, PUT, source), waits for the record to be ready and opens it. It then
 * inspects the signed media URLs the player fetched from the backend. One test plays the clip. The
 * other makes every URL arrive expired and expects one retry with a fresh URL before the
 * unplayable notice, then checks that open original starts a view intent for audio/wav.
 */
package com.calsatec.jiliu.features.records

import android.content.Intent
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.api
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaPlaybackTest {
    private val h = AppHarness(pauseFrames = true)

    @Before
    fun setUp() { h.launch().signIn() }

    @After
    fun tearDown() = h.stop()

    /** Uploads one second of silence as 晨间播客.wav (presign, PUT, source) and opens its record. */
    private fun openAudioRecord() = with(h) {
        val bytes = wav()
        val presign = api("POST", "uploads", """{"filename":"晨间播客.wav","content_type":"audio/wav","size_bytes":${bytes.size},"duration_seconds":1.0}""")
        // The presign reply is matched with regular expressions, not parsed. Either field missing
        // makes !! throw.
        val putUrl = Regex("\"put_url\":\"([^\"]+)\"").find(presign)!!.groupValues[1]
        val uploadId = Regex("\"upload_id\":\"([^\"]+)\"").find(presign)!!.groupValues[1]
        (java.net.URL(putUrl).openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true
            setRequestProperty("Content-Type", "audio/wav")
            outputStream.use { it.write(bytes) }
            // check fails the test unless the PUT answered 200.
            check(responseCode == 200)
        }
        // Creating a source from the upload ID is what the list is then waited on for.
        api("POST", "sources", """{"kind":"upload","upload_id":"$uploadId"}""")
        waitFor("晨间播客", 20_000)
        // The title alone is not taken as readiness, so the backend status is polled too.
        waitUntil(20_000, "the ready record") { synchronized(backend.lock) { backend.records.values.any { it.status == "ready" } } }
        click("晨间播客")
        waitUntil(what = "the record page") { has(string(R.string.record_detail_title)) }
    }

    /** The signed media URLs the player asked the stand-in for, in order. */
    private fun mediaFetches() = h.backend.fileRequests.filter { "sig=" in it }

    @Test
    fun anAudioRecordPlaysFromTheStandInsMediaUrl() = with(h) {
        openAudioRecord()
        waitFor(string(R.string.record_media_play))
        waitUntil(what = "the player fetching the media URL") { mediaFetches().isNotEmpty() }
        assertTrue(mediaFetches().first().contains("/_stub/files/"))
        // Before playing, the one-second clip shows -00:01 remaining.
        assertTrue(has("-00:01"))
        clickExact(string(R.string.record_media_play))
        // The one-second clip may already have played out when a busy machine looks.
        waitUntil(what = "playing or played to the end") { has(string(R.string.record_media_pause)) || has("-00:00") }
        assertTrue(!has(string(R.string.record_media_unplayable)))
    }

    @Test
    fun anExpiredMediaUrlIsRetriedOnceWithAFreshOneThenShowsUnplayable() = with(h) {
        backend.mediaUrlTtlSeconds = -1 // every media URL handed out has already expired
        openAudioRecord()
        waitFor(string(R.string.record_media_unplayable), 30_000)
        // Takes each fetch's signature after sig=. Exactly two distinct values mean the first URL
        // plus one fresh one, with no further retries.
        val sigs = mediaFetches().map { it.substringAfter("sig=") }.distinct()
        assertEquals("the first URL and one fresh one: $sigs", 2, sigs.size)

        // "Open original" hands the (unsigned) source file to another app.
        clickExact(string(R.string.record_media_open_original))
        waitUntil(what = "a started activity") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("audio/wav", intent.type)
    }

    /** One second of 8 kHz 16-bit mono silence. */
    private fun wav(): ByteArray {
        // 8000 samples of 2 bytes give 16,000 zero bytes, one second at this rate.
        val data = ByteArray(16_000)
        val out = java.io.ByteArrayOutputStream()
        // Writes little-endian, as the RIFF layout requires.
        fun int(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        fun short(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        // The RIFF size counts everything after it: 36 header bytes plus data, 36 + 16000 = 16036.
        out.write("RIFF".toByteArray()); int(36 + data.size); out.write("WAVEfmt ".toByteArray())
        // fmt chunk: size 16, PCM format 1, one channel, 8000 Hz, byte rate 8000 × 2 = 16000,
        // block align 2, 16 bits per sample.
        int(16); short(1); short(1); int(8000); int(16000); short(2); short(16)
        out.write("data".toByteArray()); int(data.size); out.write(data)
        return out.toByteArray()
    }
}
