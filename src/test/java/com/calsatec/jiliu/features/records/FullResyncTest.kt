package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.seedUser
import com.calsatec.jiliu.testing.signInAs
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Rec
import stubs.backend.User
import java.util.UUID

/** Records the change feed can no longer describe: the app throws its cache away and pulls everything again. */
@RunWith(RobolectricTestRunner::class)
class FullResyncTest {
    private val h = AppHarness(pauseFrames = true)
    private lateinit var user: User
    private lateinit var gone: Rec

    @After
    fun tearDown() = h.stop()

    private fun seed(title: String): Rec = synchronized(h.backend.lock) {
        Rec(UUID.randomUUID(), UUID.randomUUID(), user.uid, h.backend.order(), h.backend.now(), "text", "text").also { rec ->
            rec.text = "$title。"; rec.title = title; rec.summary = title
            rec.status = "ready"; rec.summaryStatus = "ready"; rec.generatedAt = h.backend.now()
            h.backend.records[rec.id] = rec
            h.backend.change(user.uid, "record", rec.id, "upsert")
        }
    }

    @Before
    fun signedInWithTwoRecords() {
        user = h.seedUser()
        seed("留下的记录")
        gone = seed("将被删除的记录")
        h.signInAs(user)
        h.waitFor("留下的记录")
        h.waitFor("将被删除的记录")
    }

    /** Any sync-worthy event makes the app read the change feed. */
    private fun nudge() = h.backend.sendEvent(user.uid, "ingest.ready", buildJsonObject { put("record_id", UUID.randomUUID().toString()) })

    private fun showsServerState() {
        h.waitFor("新来的记录", 20_000)
        h.waitGone("将被删除的记录")
        h.waitFor("留下的记录")
    }

    @Test
    fun anInvalidCursorRestartsTheFullPull() {
        synchronized(h.backend.lock) {
            // The server lost its change log (a restore from backup): the app's cursor now points past its end.
            h.backend.records.remove(gone.id)
            seed("新来的记录")
            user.changes.clear(); user.changeSeq = 0
        }
        nudge()
        showsServerState()
    }

    @Test
    fun fullResyncRequiredRestartsTheFullPull() {
        synchronized(h.backend.lock) {
            h.backend.records.remove(gone.id); h.backend.change(user.uid, "record", gone.id, "delete")
            val deleted = user.changeSeq
            seed("新来的记录")
            // The server trimmed its change log past the app's cursor: the delete above is no longer in it.
            user.changes.removeIf { it.seq <= deleted }
        }
        nudge()
        showsServerState()
    }
}
