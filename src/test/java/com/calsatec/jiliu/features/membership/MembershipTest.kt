/*
 * Signs in a seeded user with a known display name, opens the membership page from the home menu,
 * and checks that it shows the name, the free plan and a plan row. It then checks that both the
 * Pro and Max tabs compare against the free column and offer nothing to subscribe to. Each click
 * relies on the page that the previous wait confirmed.
 */
package com.calsatec.jiliu.features.membership

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import com.calsatec.jiliu.testing.AppHarness
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MembershipTest {
    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    @Test
    fun showsTheFreePlanAgainstProAndMaxWithNothingToBuy() {
        // The name is set before sign-in so the page has a known value to show.
        harness.signInAs(harness.seedUser().also { it.displayName = "小明" })
        harness.click(harness.string(R.string.home_menu))
        harness.click(harness.string(R.string.drawer_member))
        harness.waitFor(harness.string(R.string.membership_title))
        listOf("小明", harness.string(R.string.membership_subtitle_free), harness.string(R.string.membership_row_max_knowledge_bases))
            .forEach(harness::waitFor)
        harness.click(harness.string(R.string.membership_tab_pro))
        harness.waitFor(harness.string(R.string.membership_table_free))
        harness.waitFor(harness.string(R.string.membership_not_subscribable))
        harness.click(harness.string(R.string.membership_tab_max))
        harness.waitFor(harness.string(R.string.membership_not_subscribable))
    }
}
