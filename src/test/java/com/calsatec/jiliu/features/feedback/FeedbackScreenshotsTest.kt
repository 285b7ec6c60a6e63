package com.calsatec.jiliu.features.feedback

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.ApiErr
import stubs.backend.errorReply
import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

/** The media store as the photo picker hands out its items: content://media/picker/... with a name, a size and a type. */
class PickerProvider : ContentProvider() {
    private fun file(uri: Uri) = File(context!!.filesDir, "DCIM/${uri.lastPathSegment}.png")
    override fun onCreate() = true
    override fun getType(uri: Uri) = "image/png"
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).name, file(uri).length())) }
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

abstract class FeedbackTestBase {
    protected val harness = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = harness.stop()

    internal fun openFeedback(): stubs.backend.User {
        val user = harness.signInAs()
        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.drawer_help))
        harness.waitFor(harness.string(R.string.feedback_section_content))
        return user
    }
}

@RunWith(RobolectricTestRunner::class)
class FeedbackScreenshotsTest : FeedbackTestBase() {
    /** Ten photos in the media store, each with bytes of its own. */
    private val photos = (1..10).map { n ->
        File(harness.app.filesDir, "DCIM/$n.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(-119, 80, 78, 71) + ByteArray(2_000 + n) { (it * n).toByte() }) }
    }

    /** Taps "add screenshot" and answers the picker it starts with [picked] (the platform's ClipData of content URIs). */
    private fun pick(picked: List<File>) {
        harness.click(harness.string(R.string.feedback_add_screenshot))
        val shadow = shadowOf(harness.activity)
        val request = checkNotNull(shadow.nextStartedActivityForResult) { "no picker started" }
        val uris = picked.map { Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/${it.nameWithoutExtension}") }
        val result = Intent().apply {
            clipData = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        // The provider answers name, size and type; the bytes come through Robolectric's stream registry,
        // since its file descriptors need java.io opened to it.
        picked.zip(uris).forEach { (file, uri) -> shadowOf(harness.app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() } }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result)
        harness.advance(100)
    }

    @Test
    fun nineScreenshotsAndTheLogsAreUploadedAndTheFeedbackIsRetriedOnceWhileInFlight() {
        Robolectric.setupContentProvider(PickerProvider::class.java, "media")
        val user = openFeedback()
        harness.type("截图里的按钮点了没反应", 0)

        // 4, then 6 of which 5 fit: the 10th is dropped with the limit toast.
        val limit = harness.string(R.string.feedback_screenshot_limit, 9)
        pick(photos.take(4))
        pick(photos.drop(4))
        harness.waitFor(limit)
        harness.waitGone(limit)
        // Full: the add button opens no picker and tells the limit again.
        harness.click(harness.string(R.string.feedback_add_screenshot))
        assertNull(shadowOf(harness.activity).nextStartedActivityForResult)
        harness.waitFor(limit)

        // The feedback service is down at the first submit: its answer is shown and the key is kept.
        val feedback = "/api/v1/feedback"
        harness.backend.unavailablePaths += feedback
        harness.click(harness.string(R.string.feedback_submit))
        harness.waitFor("The service is unavailable")
        val key = checkNotNull(harness.backend.requests.last { it.path == feedback }.idempotencyKey)
        harness.backend.unavailablePaths -= feedback
        // That first request is still being handled on the server when the second submit comes in.
        val firstCopy = thread(isDaemon = true) {
            harness.backend.idempotency.run("${user.uid}|POST|$feedback|$key") {
                val end = System.currentTimeMillis() + 30_000
                while (harness.backend.requests.none { it.path == feedback && it.status == 409 } && System.currentTimeMillis() < end) Thread.sleep(5)
                errorReply(ApiErr(503, "ServiceUnavailable", "gave up"), false)
            }
        }
        harness.click(harness.string(R.string.feedback_submit))
        harness.waitFor(harness.string(R.string.feedback_submitted), 20_000)
        firstCopy.join()

        val posts = harness.backend.requests.filter { it.method == "POST" && it.path == feedback }
        assertEquals(listOf(503, 409, 201), posts.map { it.status })
        assertEquals(setOf(key), posts.map { it.idempotencyKey }.toSet())
        val fb = harness.backend.feedbacks.single()
        assertEquals(photos.take(9).map { it.readBytes().toList() }, fb.screenshots.map { it.toList() })
        // Each attachment of the second submit went through a presign and a PUT.
        val second = harness.backend.requests.dropWhile { it.status != 503 }.drop(1)
        assertEquals(10, second.count { it.path == "/api/v1/feedback/uploads" && it.status == 200 })
        assertEquals(10, second.count { it.method == "PUT" && it.path.startsWith("/_stub/blobs/") && it.status == 200 })
        val names = ZipInputStream(ByteArrayInputStream(fb.log!!)).use { zip -> generateSequence { zip.nextEntry?.name }.toList() }
        assertTrue(names.toString(), names.any { it.endsWith(".log") })
    }
}

@RunWith(RobolectricTestRunner::class)
class FeedbackWithoutLogsTest : FeedbackTestBase() {
    @Test
    fun whenTheLogZipCannotBeUploadedTheFeedbackStillGoesWithoutIt() {
        openFeedback()
        harness.backend.unavailablePaths += "/api/v1/feedback/uploads"
        harness.type("没有截图的反馈", 0)
        harness.click(harness.string(R.string.feedback_submit))
        harness.waitFor(harness.string(R.string.feedback_submitted), 20_000)
        val fb = harness.backend.feedbacks.single()
        assertEquals("没有截图的反馈", fb.content)
        assertNull(fb.log)
        assertEquals(503, harness.backend.requests.single { it.path == "/api/v1/feedback/uploads" }.status)
        // Submitted: the page closes after the toast.
        harness.waitFor(harness.string(R.string.home_menu))
    }
}
