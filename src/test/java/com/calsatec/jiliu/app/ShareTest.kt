package com.calsatec.jiliu.app

import android.content.Intent
import android.net.Uri
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

abstract class ShareSteps {
    protected lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    protected fun share(text: String) =
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
}

@RunWith(RobolectricTestRunner::class)
class TextSharedBeforeANewAccountIsRegisteredIsDiscardedTest : ShareSteps() {
    @Test
    fun textSharedBeforeANewAccountIsRegisteredIsDiscarded() {
        harness = AppHarness().launch(share("Left behind"))
        harness.signIn("13400134003")
        harness.advance(1_000)
        assertFalse(harness.has(harness.string(R.string.paste_sheet_title)))
    }
}

@RunWith(RobolectricTestRunner::class)
class FileShareShowsAToastTest : ShareSteps() {
    @Test
    fun fileShareShowsAToast() {
        harness = AppHarness().launch()
        harness.signIn("13400134002")
        harness.controller.newIntent(
            Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/1.png")),
        )
        assertEquals(harness.string(R.string.share_file_unsupported), ShadowToast.getTextOfLatestToast())
    }
}
