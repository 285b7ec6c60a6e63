/*
 * Checks that a query matching nothing ends on the no-match message, allowing up to 20 s.
 */
package com.calsatec.jiliu.features.search

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.addReadyLink
import com.calsatec.jiliu.testing.clickExact
import com.calsatec.jiliu.testing.signIn
import com.calsatec.jiliu.testing.AppHarness
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val harness = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = harness.stop()

    @Test
    fun aSearchWithoutHitsSaysSo() = with(harness) {
        launch().signIn()
        addReadyLink()
        clickExact(string(R.string.home_search))
        type("zqxjkv")
        waitFor(string(R.string.search_no_match), 20_000)
        // Confirms that no record text contains the query, so an empty result is the right answer.
        check(backend.records.values.none { "zqxjkv" in it.text })
    }
}
