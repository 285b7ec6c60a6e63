package com.calsatec.jiliu.testing

import android.os.SystemClock
import android.view.MotionEvent
import com.calsatec.jiliu.R
import stubs.backend.Kb
import stubs.backend.Rec
import stubs.backend.User
import stubs.backend.createKb
import java.util.UUID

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

/** Adds a link the stand-in cannot read (it answers 404) and waits for the record to fail. */
fun AppHarness.addFailedLink() {
    clickExact(string(R.string.home_fab_add))
    click(string(R.string.add_sheet_clipboard))
    waitFor(string(R.string.paste_sheet_desc))
    type("${backend.baseUrl}/gone/page-that-never-was")
    clickExact(string(R.string.paste_sheet_submit))
    waitFor(string(R.string.record_failed_badge), 20_000)
}

/** Drags the screen down from [text] by 500 px and lets go, as a finger pulling a list to refresh. */
fun AppHarness.pullDown(text: String) {
    val at = checkNotNull(find(text)).boundsInWindow
    val root = activity.window.decorView
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, dy: Float) =
        MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.center.x, at.top + 4 + dy, 0).also { root.dispatchTouchEvent(it); it.recycle() }
    send(MotionEvent.ACTION_DOWN, 0f)
    for (i in 1..20) { advance(16); send(MotionEvent.ACTION_MOVE, i * 25f) }
    send(MotionEvent.ACTION_UP, 500f)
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
    waitGone(string(R.string.kb_create_save))
    waitFor(name)
}
