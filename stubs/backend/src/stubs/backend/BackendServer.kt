// A stand-in for the app's backend, for local runs and tests: the server object, its settings, the state it
// keeps in memory and the helpers every endpoint shares (sign-in check, daily quotas, change feed, events).
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

class BackendServer(port: Int = 0, val webPort: Int = 5173) {
    private val requestedPort = port

    // ---- settings, changeable at run time ----
    /** "off" | "optional" | "required": whether registration asks for an invite code. */
    @Volatile var inviteCodeMode: String = "off"
    /** Invite codes that registration accepts. */
    val inviteCodes: MutableSet<String> = java.util.Collections.synchronizedSet(linkedSetOf("WELCOME2024", "LOCALDEV"))
    @Volatile var accessTokenTtlSeconds: Long = 3600
    @Volatile var otpResendSeconds: Long = 60
    /** Seconds between comment lines on an idle event stream. */
    @Volatile var heartbeatSeconds: Long = 15
    /** Sites whose pages the app has to fetch itself (`GET /meta/client-fetch-sites`); changeable at run time. */
    internal val clientFetchSites: MutableList<ClientFetch.Site> = CopyOnWriteArrayList(ClientFetch.sites)

    /** Account-deletion reason keys no longer offered; a retired key is refused as invalid. */
    val retiredDeletionReasons: MutableSet<String> = java.util.Collections.synchronizedSet(linkedSetOf())
    /** API paths whose service is down: they answer 503 ServiceUnavailable until taken out again. */
    val unavailablePaths: MutableSet<String> = java.util.Collections.synchronizedSet(linkedSetOf())

    /** While true every API call answers 503 ServiceUnavailable, as during maintenance (state is kept). */
    @Volatile var unavailable: Boolean = false

    /** Seconds a media URL handed out with a summary stays valid (it is presigned, like a storage URL). */
    @Volatile var mediaUrlTtlSeconds: Long = 900

    /** Paths and queries of the stored files served so far, oldest first (what players and downloads asked for). */
    val fileRequests: List<String> get() = fileRequestList.toList()

    /**
     * Answers to requests whose "METHOD path" matches are lost on the way: the work is done, then the
     * connection closes with no reply, as on a network that drops mid-call. null = none lost.
     */
    @Volatile var loseAnswersTo: Regex? = null
    /** Milliseconds a request sent with an idempotency key takes before it is handled (a busy server). */
    @Volatile var idempotentDelayMillis: Long = 0
    /** Output option keys (doc types, image styles, ...) withdrawn: no longer offered nor accepted. */
    val withdrawnOutputOptions: MutableSet<String> = java.util.Collections.synchronizedSet(linkedSetOf())

    /** Seconds a page cursor stays valid (null: no limit); an older one is refused as InvalidCursor. */
    @Volatile var cursorTtlSeconds: Long? = null

    /** Feedback reports received, oldest first. */
    val feedbacks: List<StoredFeedback> get() = feedbackList.toList()
    /** The access log: every API request answered, oldest first. */
    val requests: List<LoggedRequest> get() = requestLog.toList()

    /** "METHOD /path" of every request as it arrives (before any [hold]), oldest first. */
    val arrivals: List<String> get() = requestList.toList()

    // ---- run time ----
    private var server: HttpServer? = null
    private var webServer: HttpServer? = null
    @Volatile private var pausedPort: Int? = null
    val port: Int get() = pausedPort ?: server?.address?.port ?: error("BackendServer is not started")
    val baseUrl: String get() = "http://127.0.0.1:$port"

    internal val lock = Any()
    internal val hub = EventHub()
    internal val idempotency = Idempotency()
    internal val random = SecureRandom()
    private val daemon = ThreadFactory { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
    private val pool = Executors.newCachedThreadPool(daemon)
    internal val timer: ScheduledExecutorService = Executors.newScheduledThreadPool(2, daemon)
    private val router = Router()

    // ---- state ----
    internal val users = HashMap<Long, User>()
    internal val usersByPhone = HashMap<String, Long>()
    internal val otps = HashMap<String, Otp>()
    private val lastCodes = java.util.concurrent.ConcurrentHashMap<String, String>()
    internal val tickets = HashMap<String, Ticket>()
    internal val accessTokens = HashMap<String, AccessToken>()
    internal val refreshTokens = HashMap<String, RefreshToken>()
    internal val blobs = HashMap<UUID, Blob>()
    internal val records = LinkedHashMap<UUID, Rec>()
    internal val kbs = LinkedHashMap<UUID, Kb>()
    internal val pages = HashMap<UUID, Page>()
    internal val outputs = LinkedHashMap<UUID, Output>()
    internal val messages = LinkedHashMap<UUID, Msg>()
    internal val files = java.util.concurrent.ConcurrentHashMap<String, Pair<String, ByteArray>>()
    internal val feedbackList = CopyOnWriteArrayList<StoredFeedback>()
    private val requestLog = CopyOnWriteArrayList<LoggedRequest>()
    private val requestList = CopyOnWriteArrayList<String>()
    @Volatile private var held: Pair<Regex, java.util.concurrent.CountDownLatch>? = null
    internal val fileRequestList = CopyOnWriteArrayList<String>()
    /** Media URL signature -> when it stops being valid. */
    internal val mediaSignatures = java.util.concurrent.ConcurrentHashMap<String, Instant>()
    private var nextUid = 100_000L
    private var nextOrder = 0L

    init {
        System.setProperty("java.awt.headless", "true")
        authRoutes(router)
        recordRoutes(router)
        knowledgeRoutes(router)
    }

    fun start(): BackendServer {
        val loopback = InetAddress.getByName("127.0.0.1")
        server = HttpServer.create(InetSocketAddress(loopback, requestedPort), 0).apply {
            executor = pool
            createContext("/") { handle(it, web = false) }
            start()
        }
        if (webPort >= 0) {
            webServer = try {
                HttpServer.create(InetSocketAddress(loopback, webPort), 0).apply {
                    executor = pool
                    createContext("/") { handle(it, web = true) }
                    start()
                }
            } catch (e: IOException) {
                println("legal pages not served on port $webPort: ${e.message}")
                null
            }
        }
        return this
    }

    /** Stops listening (as if the server were down) but keeps all state; [resume] listens again on the same port. */
    fun pause() {
        pausedPort = port
        hub.closeAll()
        server?.stop(0)
    }

    fun resume() {
        val loopback = InetAddress.getByName("127.0.0.1")
        server = HttpServer.create(InetSocketAddress(loopback, pausedPort!!), 0).apply {
            executor = pool
            createContext("/") { handle(it, web = false) }
            start()
        }
        pausedPort = null
    }

    fun stop() {
        release()
        hub.closeAll()
        server?.stop(0)
        webServer?.stop(0)
        timer.shutdownNow()
        pool.shutdownNow()
    }

    /** Requests whose path matches [path] wait before they are handled (a slow server) until [release]. */
    fun hold(path: Regex) { held = path to java.util.concurrent.CountDownLatch(1) }

    fun release() { held?.second?.countDown(); held = null }

    /** The last code the "SMS gateway" sent to [phone]. */
    fun lastOtp(phone: String): String? = lastCodes[normalizePhone(phone) ?: phone]

    /** Pushes an event to the event streams of the user with this phone number. */
    fun sendEvent(phone: String, type: String, data: JsonObject) {
        val uid = synchronized(lock) { usersByPhone[normalizePhone(phone) ?: phone] } ?: error("no user with phone $phone")
        hub.publish(uid, type, data)
    }

    /** Pushes an event to the event streams of user [uid]. */
    fun sendEvent(uid: Long, type: String, data: JsonObject) = hub.publish(uid, type, data)

    // ---- request handling ----

    private fun handle(ex: HttpExchange, web: Boolean) {
        var zh = false
        var status = 0
        fun send(ex: HttpExchange, reply: Reply) { status = reply.status; stubs.backend.send(ex, reply) }
        try {
            zh = (ex.requestHeaders.getFirst("Accept-Language") ?: "").lowercase().startsWith("zh")
            val path = ex.requestURI.path
            requestList += "${ex.requestMethod} $path"
            held?.let { (pattern, gate) -> if (pattern.containsMatchIn(path)) gate.await() }
            if (web) return send(ex, legalPage(path))
            if (path in unavailablePaths || unavailable && path.startsWith("/api/")) throw ApiErr(503, "ServiceUnavailable", "The service is unavailable, try again later", "服务暂不可用,请稍后再试", retryAfter = 30)
            if (path == "/api/v1/events" && ex.requestMethod == "GET") {
                val call = Call(ex, emptyMap(), ByteArray(0), "127.0.0.1:$port")
                val uid = synchronized(lock) { authenticate(call) }.uid
                return hub.stream(ex, uid) { heartbeatSeconds }
            }
            val matches = router.routes.mapNotNull { r -> r.regex.find(path)?.let { r to it } }
            val (route, m) = matches.firstOrNull { it.first.method == ex.requestMethod }
                ?: if (matches.isNotEmpty()) throw ApiErr(405, "MethodNotAllowed", "Method not allowed", "不支持的请求方法")
                else if (ex.requestMethod == "GET" && (path == "/" || Regex("legal|privacy|terms|agreement").containsMatchIn(path.lowercase()))) return send(ex, legalPage(path))
                else throw ApiErr(404, "NotFound", "Not found", "不存在")
            val params = route.names.zip(m.groupValues.drop(1)).toMap()
            val body = ex.requestBody.readNBytes(MAX_BODY_BYTES + 1)
            if (body.size > MAX_BODY_BYTES) throw ApiErr(413, "FileTooLarge", "The request is too large", "请求体过大")
            val call = Call(ex, params, body, "127.0.0.1:$port")
            if (route.auth) synchronized(lock) { authenticate(call) }
            val key = call.header("Idempotency-Key")?.takeIf { route.idempotent && it.isNotBlank() }
                ?.let { "${call.user?.uid}|${route.method}|$path|$it" }
            val reply = idempotency.run(key) { if (key != null) Thread.sleep(idempotentDelayMillis); synchronized(lock) { route.handler(call) } }
            if (loseAnswersTo?.matches("${ex.requestMethod} $path") == true) return ex.close()
            send(ex, reply)
        } catch (e: ApiErr) {
            send(ex, errorReply(e, zh))
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, errorReply(ApiErr(500, "InternalError", "Something went wrong on the server", "服务器出错了"), zh))
        } finally {
            if (!web) requestLog += LoggedRequest(ex.requestMethod, ex.requestURI.path, status, ex.requestHeaders.getFirst("Idempotency-Key"))
        }
    }

    internal fun authenticate(call: Call): User {
        val header = call.header("Authorization") ?: throw ApiErr(401, "NotAuthenticated", "Sign-in required", "请先登录")
        val token = accessTokens[header.removePrefix("Bearer ").trim()]
            ?: throw ApiErr(401, "TokenRevoked", "The sign-in is no longer valid", "登录已失效")
        if (Instant.now().isAfter(token.expiresAt)) throw ApiErr(401, "TokenExpired", "The sign-in has expired", "登录已过期")
        val user = users[token.uid]?.takeIf { !it.deleted } ?: throw ApiErr(401, "TokenRevoked", "The account is gone", "账号已注销")
        call.user = user
        return user
    }

    // ---- shared helpers (called with [lock] held) ----

    internal fun now(): Instant = Instant.now()
    internal fun order() = ++nextOrder
    internal fun newUid() = ++nextUid
    internal fun token(bytes: Int = 24): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also(random::nextBytes))

    internal fun rememberCode(phone: String, code: String) { lastCodes[phone] = code }

    /** Runs [block] on a background thread after [delayMs], with the state lock held. */
    internal fun later(delayMs: Long, block: () -> Unit) {
        timer.schedule({ runCatching { synchronized(lock) { block() } }.onFailure { it.printStackTrace() } }, delayMs, TimeUnit.MILLISECONDS)
    }

    /** Runs [block] on a background thread without the lock (for work that sleeps or does I/O). */
    internal fun background(block: () -> Unit) {
        pool.execute { runCatching(block).onFailure { if (it !is InterruptedException) it.printStackTrace() } }
    }

    internal fun change(uid: Long, entityType: String, id: UUID, op: String) {
        val u = users[uid] ?: return
        u.changes += Change(++u.changeSeq, entityType, id, op, now())
        if (u.changes.size > MAX_CHANGES) u.changes.subList(0, u.changes.size - MAX_CHANGES).clear()
    }

    internal fun publish(uid: Long, type: String, data: JsonObject) = hub.publish(uid, type, data)

    /** Today's count of [what] for [user] (UTC day). */
    internal fun used(user: User, what: String): Int {
        val day = LocalDate.now(ZoneOffset.UTC).toString()
        if (user.usageDay != day) { user.usageDay = day; user.usage.clear() }
        return user.usage[what] ?: 0
    }

    internal fun count(user: User, what: String, amount: Int = 1) {
        used(user, what)
        user.usage.merge(what, amount, Int::plus)
    }

    internal fun resetsAt(): Instant = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant()

    /** 429 when [user] has used up today's [what] (plan limit [limit]) — [scope] is what the app reads. */
    internal fun checkQuota(user: User, what: String, limit: Int, scope: String, amount: Int = 1) {
        if (used(user, what) + amount <= limit) return
        val wait = maxOf(1, resetsAt().epochSecond - now().epochSecond)
        throw ApiErr(
            429, "RateLimited", "Today's limit of $limit has been reached", "今日额度($limit)已用完",
            buildJsonObject { put("scope", scope); put("limit", limit); put("retry_after", wait) }, wait,
        )
    }

    companion object {
        const val MAX_BODY_BYTES = 64 * 1024 * 1024
        const val MAX_CHANGES = 5000

        fun normalizePhone(raw: String?): String? {
            val p = raw?.replace(Regex("[\\s()-]"), "") ?: return null
            return p.takeIf { Regex("^\\+?[0-9]{6,15}$").matches(it) }
        }
    }
}
