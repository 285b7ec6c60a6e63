/*
 * Drives the paste sheet under Robolectric. A pasted link is submitted, then found in the
 * backend's record store, then waited on until the list shows it parsed. Pasting the same link
 * again must stop at a duplicate choice, and forcing it stores a second record. The harness is
 * built inside the test, so tearDown depends on the test having assigned it first.
 */
package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import com.calsatec.jiliu.testing.AppHarness
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddLinkTest {
    private lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    /**
     * Opens the paste sheet from the home add button and waits for its description, so typing
     * starts only once the sheet is on screen.
     */
    private fun AppHarness.openPaste() {
        clickExact(string(R.string.home_fab_add))
        click(string(R.string.add_sheet_clipboard))
        waitFor(string(R.string.paste_sheet_desc))
    }

    /**
     * Reads source URLs under the backend lock. Both entries are the same link, so the two-element
     * comparison later does not depend on the map's iteration order.
     */
    private fun AppHarness.stored() = synchronized(backend.lock) { backend.records.values.map { it.sourceUrl } }

    @Test
    fun aLinkBecomesAReadyRecordAndADuplicateAsksFirst() {
        harness = AppHarness(pauseFrames = true).launch()
        harness.signIn()
        val link = "https://example.com/notes/quiet-garden-ideas"
        with(harness) {
            openPaste()
            type(link)
            clickExact(string(R.string.paste_sheet_submit))
            waitUntil(what = "the record on the stand-in") { stored() == listOf(link) }
            // Ready means the parsing label is gone and some visible text contains "garden", case
            // ignored. This is allowed up to 20 seconds.
            waitUntil(20_000, "the record turning ready") {
                !has(string(R.string.records_parsing)) && texts().any { "garden" in it.lowercase() }
            }

            openPaste()
            type(link)
            clickExact(string(R.string.paste_sheet_submit))
            // The second submit must not store a record straight away; it waits for the
            // open-duplicate choice first.
            waitFor(string(R.string.paste_sheet_open_duplicate))
            clickExact(string(R.string.paste_sheet_force_submit))
            waitUntil(what = "the forced second record") { stored() == listOf(link, link) }
            // The forced submit is expected to close the sheet as well.
            waitGone(string(R.string.paste_sheet_desc))
        }
    }
}
