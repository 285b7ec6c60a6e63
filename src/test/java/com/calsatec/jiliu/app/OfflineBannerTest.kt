package com.calsatec.jiliu.app

import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.RecordPageOut
import com.calsatec.jiliu.features.records.db.RecordsDbModule
import com.calsatec.jiliu.features.records.db.RoomRecordsLocalStore
import com.calsatec.jiliu.networking.ApiModule
import com.calsatec.jiliu.testing.AppHarness
import com.calsatec.jiliu.testing.api
import com.calsatec.jiliu.testing.signUp
import com.calsatec.jiliu.testing.storeSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineBannerTest {
    private val harness = AppHarness(pauseFrames = true)

    @After
    fun tearDown() = harness.stop()

    /**
     * The state an earlier run leaves behind: a stored session and the records list in the local
     * cache (the banner only shows over cached cards). Written with the app's own store.
     */
    private fun earlierRun(phone: String): String = with(harness) {
        storeSession(backend.signUp(phone))
        api("POST", "sources", """{"kind":"text","title":"Quiet garden","text":"Quiet garden. Moss grows between the stones."}""")
        val json = ApiModule.provideJson()
        val page = json.decodeFromString(RecordPageOut.serializer(), api("GET", "records"))
        val db = RecordsDbModule.provideRecordsDatabase(app)
        runBlocking { RoomRecordsLocalStore(db, db.recordsDao(), db.outputsDao(), db.syncStateDao(), json).saveFullPullPage(page.items, null) }
        db.close()
        page.items.single().title!!
    }

    // The banner comes first on screen (the closed drawer's storage row has a retry of its own).
    @Test
    fun unreachableStartShowsTheBannerAndItsRetryReconnects() = with(harness) {
        val title = earlierRun("+8613500135011")
        backend.pause()
        launch()
        waitFor(string(R.string.offline_banner_message))
        assertTrue(has(string(R.string.home_menu)))
        waitFor(title)

        // Still down: the retry says so and the banner stays.
        click(string(R.string.offline_banner_retry))
        waitFor(string(R.string.offline_retry_failed_toast))
        assertTrue(has(string(R.string.offline_banner_message)))
        // One toast at a time: a message that lands as the last one times out is cleared with it.
        waitGone(string(R.string.offline_retry_failed_toast))

        backend.resume()
        click(string(R.string.offline_banner_retry))
        waitFor(string(R.string.offline_reconnected_toast))
        waitGone(string(R.string.offline_banner_message))
        // The reconnect refreshes the list, which may still be loading when the banner goes.
        waitFor(title)
    }
}
