/*
 * Checks the signed-in home screen. It looks at the records tab's empty state and at the starter
 * knowledge base on the knowledge base tab, under either its English or its Chinese name. It then
 * opens the output tab and the drawer, which shows the free-plan badge and the fallback nickname,
 * and finally leaves the drawer through About.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var harness: AppHarness

    @After
    fun tearDown() = harness.stop()

    @Test
    fun tabsAndDrawerShowTheAccount() {
        harness = AppHarness(pauseFrames = true).launch()
        harness.signIn()
        with(harness) {
            waitFor(string(R.string.records_empty_title))
            click(string(R.string.home_tab_kb))
            // The starter base may appear only after the backend creates it, so this allows 20 s
            // and accepts either language's name.
            waitUntil(20_000, "the starter knowledge base") { has("My notes") || has("我的知识库") }
            click(string(R.string.home_tab_output))
            click(string(R.string.home_menu))
            waitFor(string(R.string.drawer_member_badge_free))
            waitFor(string(R.string.drawer_nickname_fallback))
            click(string(R.string.drawer_about))
            // The About tap counts as done once the drawer's delete-account entry is no longer
            // shown.
            waitUntil { !has(string(R.string.drawer_delete_account)) }
        }
    }
}
