package com.calsatec.jiliu.features.knowledgebases

import com.calsatec.jiliu.R
import com.calsatec.jiliu.testing.AppHarness
import androidx.compose.ui.semantics.getOrNull

/** Launches the app and signs in through the real login screens, skipping onboarding; ends on home. */
fun AppHarness.signIn(phone: String = "13800138000"): AppHarness {
    launch()
    waitFor(string(R.string.login_title), 20_000)
    // Ticking the agreement row first: the agreement sheet is a Compose Popup whose location
    // polling never lets Robolectric's main looper go idle.
    click(string(R.string.login_agreement_checkbox))
    click(string(R.string.login_cta))
    type(phone)
    click(string(R.string.phone_cta))
    waitUntil(what = "the code") { backend.lastOtp("+86$phone") != null }
    waitFor(string(R.string.otp_title))
    waitUntil(what = "the phone page to leave") { !has(string(R.string.phone_cta)) }
    advance(500)
    type(backend.lastOtp("+86$phone")!!)
    click(string(R.string.onboarding_close))
    waitFor(string(R.string.home_tab_kb), 20_000)
    return this
}

/** Calls the stand-in as the signed-in user would from another device; returns the reply body. */
fun AppHarness.api(method: String, path: String, body: String? = null): String {
    val token = synchronized(backend.lock) { backend.accessTokens.keys.first() }
    val conn = java.net.URL("${backend.baseUrl}/api/v1/$path").openConnection() as java.net.HttpURLConnection
    conn.requestMethod = method
    conn.setRequestProperty("Authorization", "Bearer $token")
    if (body != null) {
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toByteArray()) }
    }
    return (if (conn.responseCode < 400) conn.inputStream else conn.errorStream).bufferedReader().readText()
}

/** The id of the user's knowledge base named [name] on the stand-in. */
fun AppHarness.kbId(name: String): String {
    var id: String? = null
    waitUntil(what = "knowledge base $name on the stand-in") {
        id = synchronized(backend.lock) { backend.kbs.values.firstOrNull { it.name == name }?.id?.toString() }
        id != null
    }
    return id!!
}

/** Adds a text record to knowledge base [kbId] and waits until the stand-in has read it. */
fun AppHarness.addRecord(kbId: String, title: String, text: String = "机器学习是人工智能的一个分支，神经网络是机器学习的重要方法。"): String {
    val reply = api("POST", "sources", """{"kind":"text","title":"$title","text":"$title。$text"}""")
    val id = Regex("\"record_id\":\"([^\"]+)\"").find(reply)!!.groupValues[1]
    api("PUT", "records/$id/knowledge-bases", """{"knowledge_base_ids":["$kbId"]}""")
    return id
}

/** Creates a knowledge base through the home tab's create card and comes back to the list. */
fun AppHarness.createKb(name: String) {
    clickExact(string(R.string.home_tab_kb))
    click(string(R.string.kb_create_card))
    waitFor(string(R.string.kb_create_name_placeholder))
    type(name, 0)
    click(string(R.string.kb_create_save))
    waitUntil(what = "the list again") { !has(string(R.string.kb_create_save)) }
    waitFor(name)
}

/** Clicks the node whose text is exactly [text] (or its nearest clickable ancestor). */
fun AppHarness.clickExact(text: String) {
    fun exact() = nodes().lastOrNull { n ->
        n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.joinToString(" ") { it.text } == text
    }
    waitUntil(what = "exactly \"$text\"") { exact() != null }
    var node = exact()
    while (node != null && node.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) == null) node = node.parent
    node!!.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
    advance(100)
}
