/*
 * Feeds progress frames for one output into applyFrame and checks which frame the state keeps. A
 * frame with a lower attempt, or with the same attempt and a lower round, is dropped. For example,
 * after attempt 1 round 2, the frame for attempt 1 round 1 is ignored, attempt 2 round 0 replaces
 * it, and attempt 1 round 9 is ignored.
 */
package com.calsatec.jiliu.features.outputs

import com.calsatec.jiliu.features.outputs.progress.OutputProgressUi
import com.calsatec.jiliu.features.outputs.progress.applyFrame
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutputProgressOrderTest {
    @Test
    fun framesApplyInAttemptThenRoundOrderAndStaleOnesAreIgnored() {
        fun frame(attempt: Int, round: Int, text: String) = OutputProgressPayload("o1", attempt, round, text = text)
        var state = applyFrame(emptyMap(), frame(1, 2, "一"))
        state = applyFrame(state, frame(1, 1, "旧轮")) // an older round: ignored
        assertEquals(OutputProgressUi(1, 2, "一"), state["o1"])
        state = applyFrame(state, frame(2, 0, "重来")) // a new attempt outranks the round
        assertEquals(OutputProgressUi(2, 0, "重来"), state["o1"])
        state = applyFrame(state, frame(1, 9, "旧次")) // an older attempt: ignored
        assertEquals(OutputProgressUi(2, 0, "重来"), state["o1"])
    }
}
