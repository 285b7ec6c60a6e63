package com.calsatec.jiliu.app

import android.content.Intent
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signUp
import com.calsatec.jiliu.testing.storeSession
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Text shared into the app (ACTION_SEND text/plain) lands in home's paste sheet. */
@RunWith(RobolectricTestRunner::class)
class ShareIntoPasteSheetTest {
    private val harness = AppHarness(pauseFrames = true)

    @Before
    fun setUp() = harness.storeSession(harness.backend.signUp("+8613400134011"))

    @After
    fun tearDown() = harness.stop()

    private fun share(text: String) =
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    @Test
    fun textSharedAtAColdStartOpensThePasteSheet() = with(harness) {
        launch(share("  A note shared from another app  "))
        waitFor(string(R.string.paste_sheet_title))
        waitFor("A note shared from another app")
    }

    @Test
    fun textSharedIntoTheRunningAppBringsHomeForwardWithThePasteSheet() = with(harness) {
        launch()
        click(string(R.string.home_menu))
        click(string(R.string.drawer_general))
        waitGone(string(R.string.home_menu))
        controller.newIntent(share("https://example.com/shared/while-running"))
        waitFor(string(R.string.paste_sheet_title))
        waitFor("https://example.com/shared/while-running")
        waitFor(string(R.string.home_menu))
    }
}
