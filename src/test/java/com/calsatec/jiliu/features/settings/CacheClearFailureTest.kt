package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheClearFailureTest : SettingsTestBase() {
    private val locked = File(harness.app.cacheDir, "locked")
    private val stuck = File(locked, "held.bin")

    /** Who may delete a file is the file system's call: a folder without write access keeps its files. */
    private fun lock(on: Boolean) {
        locked.setWritable(!on, false)
        // root ignores permission bits (as on a rooted device): the immutable flag holds the folder there.
        if (System.getProperty("user.name") == "root") {
            ProcessBuilder("chattr", if (on) "+i" else "-i", locked.path).inheritIO().start().waitFor()
        }
    }

    @After
    fun unlock() = lock(false)

    @Test
    fun aCacheFileThatCannotBeDeletedShowsTheFailedToastAndTheRestIsCleared() {
        locked.mkdirs()
        stuck.writeBytes(ByteArray(300_000))
        val other = File(harness.app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(500_000)) }
        lock(true)
        assumeFalse("this file system cannot lock a folder", File(locked, "probe").let { runCatching { it.createNewFile() }.getOrDefault(false) })
        harness.launch()
        openFromDrawer(R.string.drawer_general)
        harness.click(harness.string(R.string.settings_clear_cache))
        harness.waitFor(harness.string(R.string.settings_clear_cache_failed))
        assertFalse(harness.has(harness.string(R.string.settings_clear_cache_done)))
        // Every other step still ran.
        assertFalse(other.exists())
        assertTrue(stuck.exists())
    }
}
