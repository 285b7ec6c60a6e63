/*
 * Tests of account deletion, from the drawer through the confirm dialog and back to the login
 * screen. DeleteAccountTestBase holds one harness and the steps. upToConfirm walks the notice,
 * agreement, reason and submit steps, leaving the dialog open; confirm presses the dialog's
 * button. clickable finds the node that owns the click action for a text. Tests sign in first,
 * because upToConfirm starts from the home menu.
 */
package com.calsatec.jiliu.features.deleteaccount

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import com.calsatec.jiliu.testing.AppHarness
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

abstract class DeleteAccountTestBase {
    protected val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    /**
     * Waits for the text, then climbs from its node to the nearest ancestor with a click action;
     * checkNotNull fails if no ancestor has one.
     */
    protected fun clickable(text: String): SemanticsNode {
        harness.waitFor(text)
        var node = harness.find(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return checkNotNull(node)
    }

    /** The dialog's button (its title starts with the same words). */
    protected fun confirm() {
        // Requires the whole joined text to equal the label, so the dialog title that starts with
        // the same words is not picked.
        val button = harness.nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == harness.string(R.string.delete_account_confirm_action) }
        var node: SemanticsNode? = button
        // Same climb as clickable, but without waiting; first throws if the button is not on
        // screen yet.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        harness.advance(100)
    }

    /** Signs in, agrees to the notice and picks the first reason; the confirm dialog is open. */
    protected fun upToConfirm() {
        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.drawer_delete_account))
        harness.waitFor(harness.string(R.string.delete_account_notice_title))
        // The Disabled property is present on Next until the notice is agreed to.
        assertTrue(clickable(harness.string(R.string.delete_account_next)).config.getOrNull(SemanticsProperties.Disabled) != null)
        harness.click(harness.string(R.string.delete_account_agree))
        harness.waitUntil(what = "next enabled") {
            clickable(harness.string(R.string.delete_account_next)).config.getOrNull(SemanticsProperties.Disabled) == null
        }
        harness.click(harness.string(R.string.delete_account_next))
        // Picks a reason by its English label.
        harness.click("It isn't useful to me")
        harness.click(harness.string(R.string.delete_account_submit))
        harness.waitFor(harness.string(R.string.delete_account_confirm_desc))
    }
}

@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest : DeleteAccountTestBase() {
    @Test
    fun deletingTheAccountClearsTheSessionAndReturnsToLogin() {
        val user = harness.signInAs()
        upToConfirm()
        confirm()
        harness.waitFor(harness.string(R.string.login_cta), 15_000)
        // The backend marks the user deleted and removes its phone from usersByPhone.
        assertTrue(user.deleted)
        assertFalse(harness.backend.usersByPhone.containsKey(user.phone))
    }
}

@RunWith(RobolectricTestRunner::class)
class DeleteAccountRevokedTest : DeleteAccountTestBase() {
    @Test
    fun anAccountAlreadyGoneAlsoReturnsToLogin() {
        val user = harness.signInAs(harness.seedUser())
        upToConfirm()
        // Marked deleted on the backend after the dialog opened, so the confirm request meets an
        // account that is already gone.
        synchronized(harness.backend.lock) { user.deleted = true }
        confirm()
        harness.waitFor(harness.string(R.string.login_cta), 15_000)
    }
}
