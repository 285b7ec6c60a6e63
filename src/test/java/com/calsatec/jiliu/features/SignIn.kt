package com.calsatec.jiliu.features

import androidx.datastore.preferences.core.edit
import com.calsatec.jiliu.R
import kotlinx.coroutines.runBlocking
import com.calsatec.jiliu.testing.AppHarness
import stubs.backend.Kb
import stubs.backend.Rec
import stubs.backend.User
import stubs.backend.createKb
import java.util.UUID

const val PHONE = "13800138000"

/** A user who finished onboarding, so signing in lands on home. */
internal fun AppHarness.seedUser(): User = synchronized(backend.lock) {
    User(backend.newUid(), "+86$PHONE", backend.now()).also {
        it.onboardingCompleted = true
        backend.users[it.uid] = it
        backend.usersByPhone[it.phone] = it.uid
    }
}

/** Launches the app and signs in through the real login screens; returns the stand-in's user. */
internal fun AppHarness.signIn(user: User = seedUser()): User {
    // DataStores are process-wide and outlive a Robolectric test: forget an earlier test's session.
    for ((file, getter) in listOf("networking.TokenStoreKt" to "getTokenDataStore", "features.settings.AppearanceStoreKt" to "getSettingsDataStore")) {
        @Suppress("UNCHECKED_CAST")
        val store = Class.forName("com.calsatec.jiliu.$file").getMethod(getter, android.content.Context::class.java)
            .invoke(null, app) as androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
        runBlocking { store.edit { it.clear() } }
    }
    launch()
    // Ticking the agreement row first: the agreement sheet is a Compose Popup, whose
    // location polling never lets Robolectric's main looper go idle.
    waitFor(string(R.string.login_agreement_checkbox), 60_000) // the first frames are slow on a busy machine
    click(string(R.string.login_agreement_checkbox))
    click(string(R.string.login_cta))
    type(PHONE)
    click(string(R.string.phone_cta))
    waitUntil(what = "otp") { backend.lastOtp("+86$PHONE") != null }
    type(backend.lastOtp("+86$PHONE")!!)
    waitFor(string(R.string.home_tab_kb), 15_000)
    return user
}

/** A knowledge base named [name] holding one ready record (an empty one shows no tabs). */
internal fun AppHarness.seedKb(user: User, name: String): Kb = synchronized(backend.lock) {
    backend.createKb(user, name, null).also { kb ->
        val rec = Rec(UUID.randomUUID(), UUID.randomUUID(), user.uid, backend.order(), backend.now(), "text", "text")
        rec.text = "雨水落在屋顶上。"; rec.title = "资料一"; rec.summary = "雨水"
        rec.status = "ready"; rec.summaryStatus = "ready"; rec.generatedAt = backend.now()
        rec.kbs += kb.id; rec.wikiStatus[kb.id] = "ready"
        backend.records[rec.id] = rec
    }
}
