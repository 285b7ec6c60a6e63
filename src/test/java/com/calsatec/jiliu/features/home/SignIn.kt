package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.R
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calsatec.jiliu.testing.AppHarness

/** Drives the real phone login (a new number registers and skips onboarding) until home shows. */
fun AppHarness.signIn(phone: String = "13800138000"): AppHarness {
    click(string(R.string.login_agreement_checkbox))
    click(string(R.string.login_cta))
    waitFor(string(R.string.phone_placeholder))
    type(phone)
    click(string(R.string.phone_cta))
    var code: String? = null
    waitUntil(what = "an OTP") { code = backend.lastOtp("+86$phone") ?: backend.lastOtp(phone); code != null }
    waitFor(string(R.string.otp_title))
    waitUntil(what = "the phone page to leave") { !has(string(R.string.phone_cta)) }
    type(code!!)
    val home = string(R.string.home_menu)
    val skip = string(R.string.onboarding_close)
    waitUntil(20_000, "home or onboarding") { has(home) || has(skip) }
    if (!has(home)) click(skip)
    waitFor(home, 20_000)
    return this
}

/** Clicks the topmost node whose text is exactly [text] (sheets and dialogs are later windows). */
fun AppHarness.clickExact(text: String) {
    waitUntil(what = "\"$text\"") { exact(text) != null }
    var node = exact(text)
    while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
    checkNotNull(node) { "nothing clickable around \"$text\"" }
    node.config[SemanticsActions.OnClick].action!!.invoke()
    advance(100)
}

private fun AppHarness.exact(text: String) = nodes().lastOrNull { n ->
    val c = n.config
    c.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
        c.getOrNull(SemanticsProperties.ContentDescription)?.any { it == text } == true
}

/** Adds [text] through the add sheet and the paste sheet, and waits for the record to turn ready. */
fun AppHarness.addReadyLink(text: String = "https://example.com/notes/quiet-garden-ideas"): String {
    val before = synchronized(backend.lock) { backend.records.size }
    clickExact(string(R.string.home_fab_add))
    click(string(R.string.add_sheet_clipboard))
    waitFor(string(R.string.paste_sheet_desc))
    type(text)
    clickExact(string(R.string.paste_sheet_submit))
    var title: String? = null
    waitUntil(20_000, "a ready record on the stand-in") {
        title = synchronized(backend.lock) { backend.records.values.lastOrNull()?.takeIf { backend.records.size > before && it.status == "ready" }?.title }
        title != null
    }
    waitFor(title!!, 20_000)
    return title!!
}
