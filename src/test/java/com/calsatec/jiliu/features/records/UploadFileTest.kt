/*
 * Tests picking local files and uploading them, with a content provider standing in for the
 * documents a system picker returns. PickedFiles.install registers the provider. PickedFiles.add
 * stores a name, type and size entry and, when bytes are given, registers them with Robolectric's
 * content resolver. The provider answers metadata queries and refuses openFile, so every read goes
 * through a registered stream. AppHarness.pick opens the add sheet and hands the uri back as the
 * picker's result. UploadFileTest's stalled streams hold an upload at its halfway point until the
 * gate latch opens, which lets progress, cancel and failure be observed.
 */
package com.calsatec.jiliu.features.records

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

/**
 * A document provider for the files a test "picks": name, size and type as a real one reports them.
 * Bytes are handed out as Robolectric's content resolver streams them ([bytes] null: unreadable).
 */
class PickedFiles : ContentProvider() {
    class Entry(val name: String, val type: String, val size: Long?)

    companion object {
        private const val AUTHORITY = "com.calsatec.jiliu.test.documents"
        /**
         * Entries live in the companion for the whole JVM, and nothing here removes them, so ids
         * keep counting across tests.
         */
        private val entries = ConcurrentHashMap<String, Entry>()

        fun install() { Robolectric.setupContentProvider(PickedFiles::class.java, AUTHORITY) }

        /**
         * The size defaults to the byte count, but it can be set apart from it: a size larger than
         * the bytes, or a null size with no bytes.
         */
        fun add(name: String, type: String, bytes: ByteArray?, size: Long? = bytes?.size?.toLong()): Uri {
            // Ids run doc1, doc2, … in the order of adds; the id becomes the uri's last path
            // segment, which entry() looks up.
            val id = "doc${entries.size + 1}"
            entries[id] = Entry(name, type, size)
            return Uri.parse("content://$AUTHORITY/document/$id").also { uri ->
                if (bytes != null) shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
            }
        }
    }

    /**
     * An id that was never added throws FileNotFoundException from every metadata call.
     */
    private fun entry(uri: Uri) = entries[uri.lastPathSegment] ?: throw FileNotFoundException(uri.toString())

    override fun onCreate() = true
    override fun getType(uri: Uri) = entry(uri).type
    /**
     * Returns one row with the display name and size; a null size stays null in the SIZE column.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { entry(uri).let { addRow(arrayOf(it.name, it.size)) } }
    /**
     * Always refuses, so bytes come only from a supplier that add or stalled registered; an entry
     * with none stays unreadable.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = throw FileNotFoundException("unreadable: $uri")
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}

/** Opens the add sheet, taps [entry] and answers the system picker it starts with [uri]. */
fun AppHarness.pick(entry: String, uri: Uri, whileSheetOpen: () -> Unit = {}) {
    clickExact(string(R.string.home_fab_add))
    waitFor(entry)
    // Runs while the sheet is open, before the entry is tapped, so a test can change backend state
    // underneath it.
    whileSheetOpen()
    click(entry)
    // The tap must have started an activity for result; that intent is answered with RESULT_OK and
    // the uri as its data.
    val started = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "no picker started" }
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    // Back from the picker, the window manager shows the app's window again.
    ReflectionHelpers.callInstanceMethod<Unit>(activity.window.decorView.parent, "dispatchAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
    advance(100)
}

@RunWith(RobolectricTestRunner::class)
class UploadFileTest {
    private val h = AppHarness(pauseFrames = true)
    /**
     * Opened once per test, either by the test or in tearDown; until then a stalled stream blocks
     * its reader at the half.
     */
    private val gate = CountDownLatch(1)
    /**
     * Volatile because the upload's reader thread reads it. Setting it before opening the gate
     * makes the second half fail.
     */
    @Volatile private var failStream = false

    @After
    fun tearDown() { failStream = true; gate.countDown(); h.stop() }

    /** The picked file's bytes come out in two halves; the second only once [gate] opens. */
    private fun stalled(name: String, bytes: ByteArray): Uri = PickedFiles.add(name, "text/plain", null, bytes.size.toLong()).also { uri ->
        shadowOf(h.app.contentResolver).registerInputStreamSupplier(uri) {
            object : InputStream() {
                var pos = 0
                /**
                 * Only the array read is supported; single-byte reads throw.
                 */
                override fun read(): Int = throw UnsupportedOperationException()
                override fun read(b: ByteArray, off: Int, len: Int): Int {
                    if (pos == bytes.size) return -1
                    // Example: with 262144 bytes the half is 131072. Reads return data until pos
                    // reaches 131072, and the next read waits here.
                    if (pos == bytes.size / 2) { gate.await(); if (failStream) throw IOException("gone") }
                    // Each read stays inside the current half, so the first half completes without
                    // touching the gate.
                    val end = if (pos < bytes.size / 2) bytes.size / 2 else bytes.size
                    val n = minOf(len, end - pos)
                    System.arraycopy(bytes, pos, b, off, n)
                    pos += n
                    return n
                }
            }
        }
    }

    /**
     * Exactly 256 KiB: the repeated sentence is far longer than that, so copyOf truncates it.
     */
    private val text = "Rain falls from the eaves and gathers in the stone basin. ".repeat(5_000).toByteArray().copyOf(256 * 1024)

    private fun records() = synchronized(h.backend.lock) { h.backend.records.values.toList() }

    @Test
    fun aPickedFileIsPresignedPutWithProgressAndBecomesARecord() {
        PickedFiles.install()
        h.launch().signIn()
        h.pick(h.string(R.string.add_source_local_file), stalled("Rainy_day_notes.txt", text))
        h.waitFor("Rainy_day_notes.txt")
        // Half the bytes have been delivered, so the card shows 50 until the gate opens.
        h.waitFor(h.string(R.string.upload_card_status_uploading, 50))
        gate.countDown()
        h.waitGone("Rainy_day_notes.txt")
        // The test expects the record's title to be the file name without its extension and with
        // spaces for underscores.
        h.waitFor("Rainy day notes", 20_000)
        val rec = records().single()
        assertEquals("upload", rec.kind)
        // The stored blob must match all 256 KiB byte for byte.
        assertArrayEquals(text, rec.blob!!.bytes)
    }

    @Test
    fun anUploadCanBeCancelledAndAFailedOneRemovedOrRetried() {
        PickedFiles.install()
        h.launch().signIn()
        h.pick(h.string(R.string.add_source_local_file), stalled("Half_done.txt", text))
        h.waitFor(h.string(R.string.upload_card_status_uploading, 50))
        h.clickExact(h.string(R.string.upload_card_cancel))
        h.waitGone("Half_done.txt")
        // The cancelled upload's read is still blocked; this releases it into the IOException.
        failStream = true; gate.countDown()

        // With the backend paused, the next upload fails with the network error, and its card can
        // then be removed.
        h.backend.pause()
        h.pick(h.string(R.string.add_source_local_file), PickedFiles.add("Draft.txt", "text/plain", "a draft".toByteArray()))
        h.waitFor(h.string(R.string.upload_card_status_failed))
        h.waitFor(h.string(R.string.error_network))
        h.clickExact(h.string(R.string.upload_card_remove))
        h.waitGone("Draft.txt")

        h.pick(h.string(R.string.add_source_photos), PickedFiles.add("Sunset.png", "image/png", ByteArray(2048) { it.toByte() }))
        h.waitFor(h.string(R.string.upload_card_status_failed))
        // Resuming before the retry lets the photo's second attempt succeed.
        h.backend.resume()
        h.clickExact(h.string(R.string.upload_card_retry))
        h.waitGone("Sunset.png")
        h.waitFor("Sunset", 20_000)
        h.advance(1_000)
        // Exactly one record, holding the image type: the removed draft and the cancelled file
        // never reached the backend.
        assertEquals(listOf("image/png"), records().map { it.blob!!.contentType })
        assertTrue(records().single().blob!!.bytes!!.size == 2048)
    }
}
