package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.signIn
import org.junit.After
import org.junit.Before

/** A records test that starts on home, signed in as a new user (frames paused: the add and paste sheets open). */
abstract class SignedInRecordsTest {
    protected val harness = AppHarness(pauseFrames = true)

    @Before
    fun setUp() { harness.launch().signIn() }

    @After
    fun tearDown() = harness.stop()

    /** The ids of the records on the stand-in. */
    protected fun ids() = synchronized(harness.backend.lock) { harness.backend.records.keys.map { it.toString() } }
}
