/*
 * Checks that a base picked from the input tab's needs-KB prompt is written as exactly one base on
 * the backend record, and that the prompt then goes away.
 */
package com.calsatec.jiliu.features.records

import android.content.ClipboardManager
import android.content.Context
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.addReadyLink
import com.calsatec.jiliu.testing.clickExact
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssignKnowledgeBaseTest : SignedInRecordsTest() {
    @Test
    fun assigningAKnowledgeBaseReachesTheStandIn() = with(harness) {
        addReadyLink()
        click(string(R.string.home_tab_kb))
        // Waits until the starter base exists. Its name depends on the device language, so both
        // the English and the Chinese names are accepted.
        waitUntil(20_000, "the starter knowledge base") { has("My notes") || has("我的知识库") }
        clickExact(string(R.string.home_tab_input))
        click(string(R.string.records_needs_kb))
        waitFor(string(R.string.records_kb_picker_title))
        waitUntil(20_000, "the starter knowledge base in the picker") { has("My notes") || has("我的知识库") }
        clickExact(if (has("My notes")) "My notes" else "我的知识库")
        clickExact(string(R.string.records_kb_picker_done))
        waitUntil(what = "the assignment on the stand-in") {
            // single() also fails if more than one record exists, so this checks that no extra
            // record was added.
            synchronized(backend.lock) { backend.records.values.single().kbs.size == 1 }
        }
        waitGone(string(R.string.records_needs_kb))
}
}
