package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheClearFailureTest : SettingsTestBase() {
    @Test
    fun aCacheFileThatCannotBeDeletedShowsTheFailedToastAndTheRestIsCleared() {
        val held = File(harness.app.cacheDir, "held").apply { mkdirs() }
        // A file whose name isn't valid text: Java can list it but never name it back to the file
        // system, so it can't be deleted (for root too).
        ProcessBuilder("sh", "-c", "head -c 300000 /dev/zero > \"$1/$(printf '\\377')\"", "sh", held.path).start().waitFor()
        val other = File(harness.app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(500_000)) }
        openFromDrawer(R.string.drawer_general)
        harness.click(harness.string(R.string.settings_clear_cache))
        harness.waitFor(harness.string(R.string.settings_clear_cache_failed))
        assertFalse(harness.has(harness.string(R.string.settings_clear_cache_done)))
        // Every other step still ran.
        assertFalse(other.exists())
        assertTrue(held.exists())
    }
}
