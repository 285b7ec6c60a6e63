package com.calsatec.jiliu.features

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import stubs.backend.User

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
    launch()
    // Ticking the agreement row first: the agreement sheet is a Compose Popup, whose
    // location polling never lets Robolectric's main looper go idle.
    click(string(R.string.login_agreement_checkbox))
    click(string(R.string.login_cta))
    type(PHONE)
    click(string(R.string.phone_cta))
    waitUntil(what = "otp") { backend.lastOtp("+86$PHONE") != null }
    type(backend.lastOtp("+86$PHONE")!!)
    waitFor(string(R.string.home_tab_kb), 15_000)
    return user
}
