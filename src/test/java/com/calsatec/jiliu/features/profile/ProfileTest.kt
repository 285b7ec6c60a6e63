/*
 * Opens the profile page from the home drawer for a freshly signed-in user and edits fields
 * through their sub-pages, checking the backend's user record after each save. ProfileTestBase
 * shares the harness, the navigation and a save step. By default, that step waits for the profile
 * list to return; the nickname test passes false when the page should stay open.
 */
package com.calsatec.jiliu.features.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.signInAs
import com.calsatec.jiliu.testing.AppHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Year

internal abstract class ProfileTestBase {
    protected val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    /**
     * Returns the signed-in user, so a test reads the same record that the app's requests update.
     */
    protected fun openProfile() = harness.signInAs().also {
        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.drawer_profile))
        harness.waitFor(harness.string(R.string.profile_intro))
    }

    protected fun save(backToList: Boolean = true) {
        harness.click(harness.string(R.string.profile_save))
        if (backToList) harness.waitFor(harness.string(R.string.profile_intro))
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ProfileTest : ProfileTestBase() {
    @Test
    fun eachFieldSavesThroughTheBackendAndTheListShowsIt() {
        val user = openProfile()
        harness.click(harness.string(R.string.profile_row_nickname))
        harness.type("  小明  ")
        save()
        harness.waitFor("小明")
        // The surrounding spaces are trimmed before the name reaches the record.
        assertEquals("小明", user.displayName)

        harness.click(harness.string(R.string.profile_row_gender))
        harness.click("Female")
        save()
        harness.waitFor("Female")
        // The list shows the option label, while the record stores a lowercase code.
        assertEquals("female", user.gender)

        harness.click(harness.string(R.string.profile_row_age))
        harness.click("26")
        harness.advance(1000)
        save()
        harness.waitFor(harness.string(R.string.profile_value_age, 26))
        // Age is stored as a birth year: picking 26 in year Y saves Y minus 26.
        assertEquals(Year.now().value - 26, user.birthYear)

        harness.click(harness.string(R.string.profile_row_occupations))
        harness.click("Engineer")
        harness.click("Teacher")
        harness.type("  兼职写作  ")
        save()
        // Chosen occupations are shown joined by the separator string, in the order they were
        // picked.
        harness.waitFor("Engineer${harness.string(R.string.profile_value_separator)}Teacher")
        assertEquals(listOf("engineer", "teacher"), user.occupations)
        assertEquals("兼职写作", user.occupationsNote)
    }
}

@RunWith(RobolectricTestRunner::class)
internal class ProfileNicknameTest : ProfileTestBase() {
    @Test
    fun aBlankNicknameIsNotSentAndAnUnchangedOneCloses() {
        val user = openProfile()
        harness.click(harness.string(R.string.profile_row_nickname))
        harness.type("   ")
        // A blank name keeps the page open, so waiting for the list here would time out.
        save(backToList = false)
        harness.advance(500)
        // After half a second of frames, the name is still null, so no request went out.
        assertNull(user.displayName)
        harness.waitFor(harness.string(R.string.profile_nickname_title))

        harness.type("阿明")
        save()
        harness.click(harness.string(R.string.profile_row_nickname))
        harness.waitFor(harness.string(R.string.profile_nickname_title))
        // Only the record changes; the app still holds 阿明, so saving the same name after trimming
        // sends nothing and the record keeps 改过.
        user.displayName = "改过" // only a request would reveal this
        harness.type(" 阿明 ")
        save()
        assertEquals("改过", user.displayName)

        // Two quick taps on save with nothing changed close the page once: the list stays.
        harness.click(harness.string(R.string.profile_row_nickname))
        harness.waitFor(harness.string(R.string.profile_nickname_title))
        // Walks up from the label to the first ancestor with a click action, which is the button
        // itself.
        val saveButton = generateSequence(harness.find(harness.string(R.string.profile_save))) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // Invoking the action directly twice, with no frame advanced between, puts both taps on
        // the still-open page.
        repeat(2) { saveButton.config[SemanticsActions.OnClick].action!!.invoke() }
        harness.advance(1_000)
        assertTrue(harness.has(harness.string(R.string.profile_intro)))
    }
}
