/*
 * Checks that the paste sheet refuses whitespace-only text and text over its length limit, and
 * that neither reaches the backend.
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
class PasteRulesTest : SignedInRecordsTest() {
    @Test
    fun pasteRefusesBlankAndOverlongText() = with(harness) {
        clickExact(string(R.string.home_fab_add))
        click(string(R.string.add_sheet_clipboard))
        waitFor(string(R.string.paste_sheet_desc))
        type("   ")
        clickExact(string(R.string.paste_sheet_submit))
        // No message is awaited for the blank submit; advancing 500 ms lets it settle before the
        // next input.
        advance(500)
        // A 22-character link prefix plus 8,200 x's makes 8,222 characters, which must trigger the
        // too-long message.
        type("https://example.com/a " + "x".repeat(8_200))
        clickExact(string(R.string.paste_sheet_submit))
        waitFor(string(R.string.paste_sheet_too_long))
        assertEquals(emptyList<String>(), ids())
}
}
