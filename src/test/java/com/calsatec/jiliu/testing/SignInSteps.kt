package com.calsatec.jiliu.testing

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.R
import com.calsatec.jiliu.support.KeystoreCrypto
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubs.backend.BackendServer
import stubs.backend.User

/** Login screen -> agreement ticked -> login button -> phone page. */
fun AppHarness.openPhonePage() {
    waitFor(string(R.string.login_title))
    click(string(R.string.login_agreement_checkbox))
    click(string(R.string.login_cta))
    waitFor(string(R.string.phone_subtitle))
}

/** Phone page -> code page -> the code the stand-in sent, typed in (it submits by itself). */
fun AppHarness.enterPhoneAndCode(phone: String) {
    type(phone)
    click(string(R.string.phone_cta))
    waitFor(string(R.string.otp_title))
    // The phone page's field stays in the tree until the navigation settles.
    waitGone(string(R.string.phone_subtitle))
    type(checkNotNull(backend.lastOtp("+86$phone")))
}

const val PHONE = "13800138000"

/** Signs in through the real screens of a launched app; a new number registers and skips onboarding. Ends on home. */
fun AppHarness.signIn(phone: String = PHONE): AppHarness {
    openPhonePage()
    enterPhoneAndCode(phone)
    waitUntil(what = "home or onboarding") { has(string(R.string.home_menu)) || has(string(R.string.onboarding_occupations_title)) }
    if (!has(string(R.string.home_menu))) click(string(R.string.onboarding_close))
    waitFor(string(R.string.home_menu))
    return this
}

/** A user who finished onboarding, so signing in lands on home. */
internal fun AppHarness.seedUser(): User = synchronized(backend.lock) {
    User(backend.newUid(), "+86$PHONE", backend.now()).also {
        it.onboardingCompleted = true
        backend.users[it.uid] = it
        backend.usersByPhone[it.phone] = it.uid
    }
}

/** Launches the app with no stored session and signs [user] in through the login screens; returns [user]. */
internal fun AppHarness.signInAs(user: User = seedUser()): User {
    // DataStores are process-wide and outlive a Robolectric test: forget an earlier test's session.
    for ((file, getter) in listOf("networking.TokenStoreKt" to "getTokenDataStore", "features.settings.AppearanceStoreKt" to "getSettingsDataStore")) {
        @Suppress("UNCHECKED_CAST")
        val store = Class.forName("com.calsatec.jiliu.$file").getMethod(getter, android.content.Context::class.java)
            .invoke(null, app) as androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
        runBlocking { store.edit { it.clear() } }
    }
    launch()
    signIn(user.phone.removePrefix("+86"))
    return user
}

/** The node whose whole label is [text] (the last one: dialogs and sheets come after the page). */
fun AppHarness.exact(text: String): SemanticsNode? = nodes().lastOrNull { n ->
    (n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
        ?: n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")) == text
}

/** Clicks the node labelled exactly [text], or its nearest clickable ancestor. */
fun AppHarness.clickExact(text: String) {
    waitUntil(what = "\"$text\"") { exact(text) != null }
    var node = exact(text)
    while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
    checkNotNull(node).config[SemanticsActions.OnClick].action!!.invoke()
    advance(100)
}

/** Whether the clickable around [text] is disabled. */
fun AppHarness.disabled(text: String): Boolean {
    var node = find(text)
    while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
    return checkNotNull(node).config.contains(SemanticsProperties.Disabled)
}

/** Signs [phone] (+86...) up on the stand-in over HTTP, as another device would; returns the refresh token. */
fun BackendServer.signUp(phone: String): String {
    val http = OkHttpClient()
    fun post(path: String, body: String) = http.newCall(
        Request.Builder().url("$baseUrl/api/v1/auth/phone/$path").post(body.toRequestBody("application/json".toMediaType())).build(),
    ).execute().use { it.body.string() }
    post("send-otp", """{"phone":"$phone"}""")
    val verified = post("verify-otp", """{"phone":"$phone","otp":"${lastOtp(phone)}"}""")
    val ticket = Regex("\"registration_ticket\":\"([^\"]+)\"").find(verified)!!.groupValues[1]
    return Regex("\"refresh_token\":\"([^\"]+)\"").find(post("register", """{"registration_ticket":"$ticket"}"""))!!.groupValues[1]
}

/** Stores [refreshToken] as the app's own token store would, so the next start finds a session. */
fun AppHarness.storeSession(refreshToken: String) {
    val store = Class.forName("com.calsatec.jiliu.networking.AndroidTokenStore").declaredConstructors.single()
        .newInstance(app, KeystoreCrypto()) as com.calsatec.jiliu.networking.TokenStore
    runBlocking { store.saveRefreshToken(refreshToken) }
}
