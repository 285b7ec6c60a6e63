/*
 * Tests the settings screens reached from the home drawer. SettingsTestBase signs in, opens a
 * drawer item, and finds switches by their ToggleableState semantics, toggling them through the
 * OnClick action. AppearanceTest checks the follow-system and dark switches against the stored
 * prefs. CacheTest checks the cache size shown and the clearing of it. AboutTest checks the
 * version, the contact lines and the developer options group revealed by five logo taps.
 */
package com.calsatec.jiliu.features.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.signInAs
import com.calsatec.jiliu.support.formatBytes
import com.calsatec.jiliu.testing.AppHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

abstract class SettingsTestBase {
    protected val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    protected fun openFromDrawer(item: Int) {
        // Signs in with signInAs's defaults, then taps the menu and the item found by its string
        // resource.
        harness.signInAs()
        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(item))
    }

    /**
     * Returns the switches in semantics-tree order; on the general screen, index 0 is
     * follow-system and index 1 is dark.
     */
    protected fun switches() = harness.nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

    protected fun toggle(index: Int) {
        // Invokes the click action directly instead of a tap, then allows 100 ms for the change to
        // show.
        switches()[index].config[SemanticsActions.OnClick].action!!.invoke()
        harness.advance(100)
    }
}

@RunWith(RobolectricTestRunner::class)
class AppearanceTest : SettingsTestBase() {
    @Test
    fun appearanceSwitchesAreStoredAndTheAppFollows() {
        openFromDrawer(R.string.drawer_general)
        harness.waitFor(harness.string(R.string.settings_follow_system))
        val store = harness.activity.appearanceStore
        // Both switches must be in the tree before they are indexed.
        harness.waitUntil(what = "two switches") { switches().size == 2 }
        // Following the system (light here): dark is shown off and cannot be changed.
        assertEquals(ToggleableState.On, switches()[0].config[SemanticsProperties.ToggleableState])
        // Disabled is a marker property: present means disabled, absent means enabled.
        assertTrue(switches()[1].config.getOrNull(SemanticsProperties.Disabled) != null)

        toggle(0)
        harness.waitUntil(what = "follow off stored") { store.prefs.value?.followSystem == false }
        harness.waitUntil(what = "dark switch enabled") { switches()[1].config.getOrNull(SemanticsProperties.Disabled) == null }
        toggle(1)
        // Both fields must be stored together, not darkMode alone.
        harness.waitUntil(what = "dark stored") { store.prefs.value == AppearancePrefs(followSystem = false, darkMode = true) }
        // With follow-system off, the stored dark choice holds even when the system reports light,
        // which is the false passed here.
        assertTrue(store.prefs.value.resolveDarkTheme(false))
        harness.waitUntil(what = "dark switch on") { switches()[1].config[SemanticsProperties.ToggleableState] == ToggleableState.On }
    }
}

@RunWith(RobolectricTestRunner::class)
class CacheTest : SettingsTestBase() {
    @Test
    fun cacheShowsTheFoldersSizeAndClearWipesThem() {
        val cache = File(harness.app.cacheDir, "junk").apply { mkdirs() }
        File(cache, "a.bin").writeBytes(ByteArray(1_500_000))
        // Files go into both the internal and the external cache dirs, 1.5 MB and 0.7 MB, so the
        // total covers both.
        val external = File(harness.app.externalCacheDir, "b.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(700_000)) }
        openFromDrawer(R.string.drawer_general)
        harness.waitFor(harness.string(R.string.settings_clear_cache))
        // Sums every file below a dir; a null dir, such as a missing external cache, counts as 0.
        fun size(dir: File?) = dir?.walkTopDown()?.filter(File::isFile)?.sumOf(File::length) ?: 0L
        // Waits until the screen shows the number and unit that formatBytes gives for the measured
        // total of both dirs.
        harness.waitUntil(what = "cache size") {
            val shown = formatBytes(size(harness.app.cacheDir) + size(harness.app.externalCacheDir))
            harness.has("${shown.number} ${shown.unit}")
        }
        harness.click(harness.string(R.string.settings_clear_cache))
        harness.waitFor(harness.string(R.string.settings_clear_cache_done))
        // Clearing must remove the subfolder and the external file themselves, not only their
        // contents.
        assertFalse(cache.exists() || external.exists())
    }
}

@RunWith(RobolectricTestRunner::class)
class AboutTest : SettingsTestBase() {
    @Test
    fun aboutShowsVersionAndContactsAndFiveLogoTapsOpenDevOptions() {
        openFromDrawer(R.string.drawer_about)
        val versionName = harness.app.packageManager.getPackageInfo(harness.app.packageName, 0).versionName
        harness.waitFor("${harness.string(R.string.app_name)} v$versionName")
        listOf(R.string.about_email_value, R.string.about_website_value, R.string.about_wechat_group).forEach {
            harness.waitFor(harness.string(it))
        }
        // The logo is taken as the first clickable leaf node that has neither text nor a content
        // description.
        val logo = harness.nodes().first {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null &&
                it.config.getOrNull(SemanticsProperties.Text) == null && it.children.isEmpty()
        }
        // Four taps 50 ms apart must not yet reveal the developer group; the fifth tap does.
        repeat(4) { logo.config[SemanticsActions.OnClick].action!!.invoke(); harness.advance(50) }
        assertFalse(harness.has(harness.string(R.string.dev_env_group)))
        logo.config[SemanticsActions.OnClick].action!!.invoke()
        harness.waitFor(harness.string(R.string.dev_env_group))
    }
}
