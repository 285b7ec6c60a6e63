/*
 * Tests the knowledge-base picker opened from a record page's menu. The first test seeds four
 * bases, one already holding the free plan's per-base count of records. It picks three, is refused
 * a fourth, and on done sees the full base named in a notice while the other two are saved. The
 * second test creates a base from the picker and expects it to come back selected and saved.
 * kbNamesOf turns a record's base IDs into a set of names, so checks ignore order.
 */
package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.addReadyLink
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.exact
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signIn
import com.calsatec.jiliu.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.Plan
import stubs.backend.Rec
import stubs.backend.createKb
import java.util.UUID

// A phone-sized screen: on Robolectric's default 470dp-high one the picker's list has room for one row.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class PickerLimitsTest {
    private val h = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = h.stop()

    /** Record page -> menu -> change knowledge bases. */
    private fun openPicker(title: String) = with(h) {
        click(title)
        waitFor(string(R.string.record_detail_summary_badge))
        clickExact(string(R.string.record_detail_more))
        clickExact(string(R.string.record_detail_change_kb))
        waitFor(string(R.string.records_kb_picker_title))
    }

    /**
     * getValue throws if a record points at a base the backend does not have.
     */
    private fun kbNamesOf(record: Rec) = synchronized(h.backend.lock) { record.kbs.map { h.backend.kbs.getValue(it).name }.toSet() }

    @Test
    fun aFullBaseIsDroppedAndShownWhileTheRestIsSavedAndAFourthPickIsRefused() = with(h) {
        val user = seedUser()
        synchronized(backend.lock) {
            val full = backend.createKb(user, "满库", null)
            listOf("二号", "三号", "四号").forEach { backend.createKb(user, it, null) }
            // Filled up from another device.
            repeat(Plan.FREE.perKb!!) {
                val filler = Rec(UUID.randomUUID(), UUID.randomUUID(), user.uid, backend.order(), backend.now(), "text", "text")
                filler.status = "ready"; filler.kbs += full.id
                backend.records[filler.id] = filler
            }
        }
        signInAs(user)
        val title = addReadyLink()
        val record = synchronized(backend.lock) { backend.records.values.single { it.title == title } }
        openPicker(title)
        // Waits for the last base's row, so all four are on screen before clicking.
        waitUntil(20_000, "the bases in the picker") { exact("四号") != null }
        listOf("满库", "二号", "三号").forEach { clickExact(it) }
        clickExact("四号")
        // Picking a fourth after three shows the limit message formatted with 3.
        waitFor(string(R.string.records_kb_picker_limit, 3))

        clickExact(string(R.string.records_kb_picker_done))
        waitFor(string(R.string.records_kb_full_title))
        waitFor("「满库」")
        // Only the two bases with room are stored; the full one is dropped.
        waitUntil(what = "the rest saved on the stand-in") { kbNamesOf(record) == setOf("二号", "三号") }
        clickExact(string(R.string.records_kb_full_ok))
        waitGone(string(R.string.records_kb_full_title))
    }

    @Test
    fun aBaseCreatedFromThePickerComesBackSelected() = with(h) {
        launch().signIn()
        val title = addReadyLink()
        val record = synchronized(backend.lock) { backend.records.values.single() }
        openPicker(title)
        click(string(R.string.records_kb_picker_create))
        waitFor(string(R.string.kb_create_name_placeholder))
        type("新建的库", 0)
        click(string(R.string.kb_create_save))
        // Requires the picker title and no create save button, so the create form has closed.
        waitUntil(what = "the picker again") { has(string(R.string.records_kb_picker_title)) && !has(string(R.string.kb_create_save)) }
        clickExact(string(R.string.records_kb_picker_done))
        // Nothing was picked by hand, so the new base being saved proves it came back selected.
        waitUntil(what = "the assignment on the stand-in") { kbNamesOf(record) == setOf("新建的库") }
        waitGone(string(R.string.records_kb_picker_title))
    }
}
