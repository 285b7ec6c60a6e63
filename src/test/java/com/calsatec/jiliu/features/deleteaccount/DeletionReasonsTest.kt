package com.calsatec.jiliu.features.deleteaccount

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.signInAs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeletionReasonsTest : DeleteAccountTestBase() {
    @Test
    fun aReasonRetiredMeanwhileReloadsTheReasonsAndAnotherPickDeletes() {
        val user = harness.signInAs()
        upToConfirm()
        // The server stops offering the picked reason while the confirm dialog is open.
        harness.backend.retiredDeletionReasons += "not_useful"
        confirm()
        harness.waitFor(harness.string(R.string.delete_account_reason_outdated))
        harness.waitFor("Privacy concerns")
        assertFalse(harness.has("It isn't useful to me"))
        assertFalse(user.deleted)
        // The reloaded list holds no selection: picking a reason still offered goes through.
        harness.click("Privacy concerns")
        harness.click(harness.string(R.string.delete_account_submit))
        harness.waitFor(harness.string(R.string.delete_account_confirm_desc))
        confirm()
        harness.waitFor(harness.string(R.string.login_cta), 15_000)
        assertTrue(user.deleted)
    }
}
