// A stand-in for the app's backend, for local runs and tests: HTTP plumbing shared by all endpoints
// (routing, request parsing, JSON replies, the error envelope, idempotency replays, the event stream).
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put
import java.io.IOException
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/** An error answer: `{"code","message","detail"}` with [status]; [retryAfter] becomes the Retry-After header. */
internal class ApiErr(
    val status: Int,
    val code: String,
    val en: String,
    val zh: String = en,
    val detail: JsonObject? = null,
    val retryAfter: Long? = null,
) : RuntimeException(code)

/** What a handler answers: JSON [body], or raw [bytes] of [contentType]. */
internal class Reply(
    val status: Int,
    val body: JsonElement? = null,
    val headers: Map<String, String> = emptyMap(),
    val bytes: ByteArray? = null,
    val contentType: String? = null,
)

internal fun ok(body: JsonElement) = Reply(200, body)
internal fun created(body: JsonElement) = Reply(201, body)
internal fun accepted(body: JsonElement) = Reply(202, body)
internal fun noContent() = Reply(204)

internal fun invalid(field: String, en: String, zh: String = en): Nothing =
    throw ApiErr(422, "ValidationError", en, zh, buildJsonObject { put("field", field) })

internal fun iso(t: Instant): String = t.truncatedTo(ChronoUnit.MILLIS).toString()

internal fun uuidOrNull(s: String?): UUID? = runCatching { UUID.fromString(s) }.getOrNull()?.takeIf { it.toString() == s?.lowercase() }

internal fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull
internal fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
internal fun JsonObject.dbl(key: String): Double? = (this[key] as? JsonPrimitive)?.doubleOrNull
internal fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
internal fun JsonObject.strList(key: String): List<String>? =
    (this[key] as? JsonArray)?.map { (it as? JsonPrimitive)?.contentOrNull ?: invalid(key, "$key must be a list of strings") }

/** One request as a handler sees it. */
internal class Call(val ex: HttpExchange, val params: Map<String, String>, val rawBody: ByteArray, private val fallbackHost: String) {
    val method: String get() = ex.requestMethod
    val path: String get() = ex.requestURI.path
    var user: User? = null
    val me: User get() = user ?: throw ApiErr(401, "NotAuthenticated", "Sign-in required", "请先登录")

    val query: Map<String, String> by lazy {
        (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = if ('=' in it) it.substringBefore('=') to it.substringAfter('=') else it to ""
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }
    }

    val json: JsonObject by lazy {
        if (rawBody.isEmpty()) return@lazy JsonObject(emptyMap())
        val parsed = runCatching { JSON.parseToJsonElement(rawBody.toString(Charsets.UTF_8)) }.getOrNull()
        parsed as? JsonObject ?: invalid("body", "The request body must be a JSON object", "请求体必须是 JSON 对象")
    }

    fun header(name: String): String? = ex.requestHeaders.getFirst(name)

    /** Chinese texts for a client that asks for them, English otherwise. */
    val zh: Boolean get() = (header("Accept-Language") ?: "").trim().lowercase().startsWith("zh")
    fun t(en: String, zh: String) = if (this.zh) zh else en

    /** `http://host:port` the client used, so URLs handed out work from an emulator or device too. */
    val base: String get() = "http://" + (header("Host")?.takeIf { it.isNotBlank() } ?: fallbackHost)

    fun uuid(name: String, notFoundCode: String): UUID =
        uuidOrNull(params[name]) ?: throw ApiErr(404, notFoundCode, "Not found", "不存在")

    fun limit(default: Int = 20, max: Int = 100): Int {
        val raw = query["limit"] ?: return default
        val n = raw.toIntOrNull() ?: invalid("limit", "limit must be a number")
        if (n < 1 || n > max) invalid("limit", "limit must be between 1 and $max")
        return n
    }

    /**
     * Cursors are the ordering number of the last item of the previous page and the time they were
     * issued (`c<order>.<millis>`); one older than [ttlSeconds] (when set) has expired.
     */
    fun cursor(ttlSeconds: Long?): Long? {
        val raw = query["cursor"]?.takeIf { it.isNotEmpty() } ?: return null
        val parts = raw.removePrefix("c").split('.')
        val order = parts[0].toLongOrNull()?.takeIf { raw.startsWith("c") && it >= 0 && parts.size <= 2 }
        val issued = parts.getOrNull(1)?.toLongOrNull()
        if (order == null || (parts.size == 2 && issued == null)) throw ApiErr(400, "InvalidCursor", "The cursor is not valid", "分页游标无效")
        if (ttlSeconds != null && issued != null && System.currentTimeMillis() - issued > ttlSeconds * 1000) {
            throw ApiErr(400, "InvalidCursor", "The cursor has expired", "分页游标已过期")
        }
        return order
    }
}

/** Newest-first page over [items] (already newest first) by their ordering number. */
internal fun <T> BackendServer.page(items: List<T>, call: Call, order: (T) -> Long, render: (T) -> JsonElement): JsonObject {
    val limit = call.limit()
    val after = call.cursor(cursorTtlSeconds)
    val rest = if (after == null) items else items.filter { order(it) < after }
    val chunk = rest.take(limit)
    return buildJsonObject {
        put("items", JsonArray(chunk.map(render)))
        put("next_cursor", if (rest.size > limit) JsonPrimitive("c${order(chunk.last())}.${System.currentTimeMillis()}") else JsonNull)
    }
}

internal class Route(val method: String, val regex: Regex, val names: List<String>, val auth: Boolean, val idempotent: Boolean, val handler: (Call) -> Reply)

internal class Router {
    val routes = ArrayList<Route>()
    fun add(method: String, pattern: String, auth: Boolean = true, idempotent: Boolean = false, handler: (Call) -> Reply) {
        val names = Regex("\\{([a-z_]+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("^" + pattern.replace(Regex("\\{[a-z_]+}"), "([^/]+)") + "/?$")
        routes += Route(method, regex, names, auth, idempotent, handler)
    }
    fun get(p: String, auth: Boolean = true, h: (Call) -> Reply) = add("GET", p, auth, false, h)
    fun post(p: String, auth: Boolean = true, idem: Boolean = false, h: (Call) -> Reply) = add("POST", p, auth, idem, h)
    fun put(p: String, auth: Boolean = true, idem: Boolean = false, h: (Call) -> Reply) = add("PUT", p, auth, idem, h)
    fun patch(p: String, h: (Call) -> Reply) = add("PATCH", p, true, false, h)
    fun delete(p: String, h: (Call) -> Reply) = add("DELETE", p, true, false, h)
}

internal fun errorReply(e: ApiErr, zh: Boolean): Reply = Reply(
    e.status,
    buildJsonObject {
        put("code", e.code)
        put("message", if (zh) e.zh else e.en)
        put("detail", e.detail ?: JsonObject(emptyMap()))
    },
    if (e.retryAfter != null) mapOf("Retry-After" to e.retryAfter.toString()) else emptyMap(),
)

internal fun send(ex: HttpExchange, reply: Reply) {
    try {
        reply.headers.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
        val bytes = reply.bytes ?: reply.body?.toString()?.toByteArray()
        if (bytes == null || reply.status == 204) {
            ex.sendResponseHeaders(reply.status, -1)
        } else {
            ex.responseHeaders.set("Content-Type", reply.contentType ?: "application/json; charset=utf-8")
            ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty() && ex.requestMethod != "HEAD") ex.responseBody.write(bytes)
        }
    } catch (_: IOException) {
        // The client went away.
    } finally {
        ex.close()
    }
}

/** Remembers answers by Idempotency-Key so a repeated request gets the first answer back. */
internal class Idempotency {
    private object InFlight
    private val entries = HashMap<String, Any>()

    fun run(key: String?, block: () -> Reply): Reply {
        if (key == null) return block()
        synchronized(entries) {
            when (val e = entries[key]) {
                InFlight -> throw ApiErr(409, "IdempotencyInFlight", "The same request is still being handled", "相同的请求仍在处理中")
                is Reply -> return Reply(e.status, e.body, e.headers + ("Idempotency-Replayed" to "true"))
                else -> entries[key] = InFlight
            }
        }
        var reply: Reply? = null
        try {
            reply = block()
            return reply
        } finally {
            synchronized(entries) {
                if (reply != null && reply.status in 200..299) entries[key] = reply else entries.remove(key)
            }
        }
    }
}

/** The per-user event stream (`text/event-stream`). */
internal class EventHub {
    class Subscriber(val uid: Long) {
        val queue = LinkedBlockingQueue<String>()
    }

    internal val subscribers = CopyOnWriteArrayList<Subscriber>()
    private val ids = AtomicLong()
    private val close = "\u0000close"

    fun publish(uid: Long, type: String, data: JsonObject) {
        val frame = "id: ${ids.incrementAndGet()}\nevent: $type\ndata: $data\n\n"
        subscribers.filter { it.uid == uid }.forEach { it.queue.offer(frame) }
    }

    fun closeUser(uid: Long) = subscribers.filter { it.uid == uid }.forEach { it.queue.offer(close) }
    fun closeAll() = subscribers.forEach { it.queue.offer(close) }

    /** Holds the exchange open, writing frames as they come and a comment every [heartbeatSeconds]. */
    fun stream(ex: HttpExchange, uid: Long, heartbeatSeconds: () -> Long) {
        val sub = Subscriber(uid)
        subscribers += sub
        try {
            ex.responseHeaders.set("Content-Type", "text/event-stream; charset=utf-8")
            ex.responseHeaders.set("Cache-Control", "no-cache")
            ex.sendResponseHeaders(200, 0)
            val out = ex.responseBody
            out.write(": connected\n\n".toByteArray()); out.flush()
            while (true) {
                val frame = sub.queue.poll(heartbeatSeconds(), TimeUnit.SECONDS) ?: ": ping\n\n"
                if (frame == close) break
                out.write(frame.toByteArray()); out.flush()
            }
        } catch (_: IOException) {
        } catch (_: InterruptedException) {
        } finally {
            subscribers -= sub
            runCatching { ex.close() }
        }
    }
}
