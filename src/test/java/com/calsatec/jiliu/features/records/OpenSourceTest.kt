/*
 * Tests the record page's view-source action for each kind of source. A link opens through a
 * browser view intent. An uploaded text file downloads in a dialog with cancel and retry, then
 * opens in the reader. An image opens in the in-app viewer without starting an activity. Another
 * file type is handed out through a content URI, or refused when no app handles it. Uploads follow
 * the presign, PUT, source order, and the returned token lets a test remove and restore the stored
 * file to make downloads fail.
 */
package com.calsatec.jiliu.features.records

import android.content.Intent
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.addReadyLink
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
class OpenSourceTest {
    private val h = AppHarness(pauseFrames = true)

    @Before
    fun setUp() { h.launch().signIn() }

    @After
    fun tearDown() = h.stop()

    /**
     * Uploads [bytes] as [filename] the way a client does (presign, PUT, source), waits for the
     * record on the list and opens it; returns the stand-in's file token.
     */
    private fun openUploaded(filename: String, type: String, bytes: ByteArray): String = with(h) {
        val presign = api("POST", "uploads", """{"filename":"$filename","content_type":"$type","size_bytes":${bytes.size}}""")
        val putUrl = Regex("\"put_url\":\"([^\"]+)\"").find(presign)!!.groupValues[1]
        val uploadId = Regex("\"upload_id\":\"([^\"]+)\"").find(presign)!!.groupValues[1]
        (java.net.URL(putUrl).openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true
            setRequestProperty("Content-Type", type)
            outputStream.use { it.write(bytes) }
            check(responseCode == 200)
        }
        api("POST", "sources", """{"kind":"upload","upload_id":"$uploadId"}""")
        // The record title is expected to be the filename without its extension, so 雨天笔记.txt is
        // looked for as 雨天笔记.
        val title = filename.substringBeforeLast('.')
        waitUntil(20_000, "the ready record") { synchronized(backend.lock) { backend.records.values.any { it.status == "ready" } } }
        waitFor(title, 20_000)
        click(title)
        waitFor(string(R.string.record_detail_view_source))
        // The token is the PUT URL's last path segment, which the text-file test uses as the key
        // into the backend files map.
        putUrl.substringAfterLast('/')
    }

    private fun viewSource() = h.clickExact(h.string(R.string.record_detail_view_source))

    /**
     * Pops the next started activity, or null when none was started.
     */
    private fun nextStarted(): Intent? = shadowOf(h.activity).nextStartedActivity

    @Test
    fun theSourcePageOpensInTheBrowser() = with(h) {
        val title = addReadyLink("https://example.com/notes/quiet-garden-ideas")
        click(title)
        viewSource()
        // The intent may start after the click returns, so the test polls with peek before taking
        // it.
        waitUntil(what = "a started activity") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/notes/quiet-garden-ideas", intent.dataString)
    }

    @Test
    fun aTextFileDownloadsWithCancelAndRetryThenOpensInTheReader() = with(h) {
        val token = openUploaded("雨天笔记.txt", "text/plain", "窗外下着小雨，屋檐滴水。".toByteArray())
        // The file is gone from storage for a while: the download fails.
        val stored = backend.files.remove(token)!!
        viewSource()
        waitFor(string(R.string.record_source_download_title))
        waitFor(string(R.string.record_source_download_failed))
        clickExact(string(R.string.common_close)) // cancels
        waitGone(string(R.string.record_source_download_title))

        viewSource()
        waitFor(string(R.string.record_source_download_failed))
        // Restoring the bytes before retry lets the second attempt succeed.
        backend.files[token] = stored
        clickExact(string(R.string.common_retry))
        waitFor(string(R.string.record_source_reader_title))
        waitFor("窗外下着小雨，屋檐滴水。")
        // The dialog's window leaves a frame after its state clears.
        waitGone(string(R.string.record_source_download_title))
    }

    @Test
    fun anImageOpensInTheImageViewer() = with(h) {
        openUploaded("庭院.png", "image/png", png())
        viewSource()
        waitFor(string(R.string.image_viewer_save))
        // null means the image did not start any external activity.
        assertEquals(null, nextStarted())
    }

    @Test
    fun anotherFileIsHandedToAnotherAppOrSaysNoAppCanOpenIt() = with(h) {
        openUploaded("报告.pdf", "application/pdf", "%PDF-1.4\n%%EOF\n".toByteArray())
        shadowOf(app).checkActivities(true) // no app on this device opens PDFs
        viewSource()
        waitFor(string(R.string.record_source_no_app))

        shadowOf(app).checkActivities(false) // now one does; the file is already on disk
        viewSource()
        waitUntil(what = "a started activity") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/pdf", intent.type)
        // The file goes out as a content URI with read permission granted, not as a file path.
        assertEquals("content", intent.data!!.scheme)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    /** A 2×2 PNG. */
    private fun png(): ByteArray {
        // A blank 2×2 RGB image encoded with ImageIO, enough for a valid PNG.
        val image = java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }
}
