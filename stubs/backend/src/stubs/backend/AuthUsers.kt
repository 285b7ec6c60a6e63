// A stand-in for the app's backend, for local runs and tests: phone sign-in, tokens, the user's profile,
// plan and usage, the option lists, feedback, legal pages, and the stand-in's own file and SMS endpoints.
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID

/** key, English label, Chinese label. */
internal class Opt(val key: String, val en: String, val zh: String)

internal object Options {
    val genders = listOf(Opt("male", "Male", "男"), Opt("female", "Female", "女"), Opt("other", "Other", "其他"), Opt("undisclosed", "Prefer not to say", "不透露"))
    val work = listOf(
        Opt("student", "Student", "学生"), Opt("engineer", "Engineer", "工程师"), Opt("designer", "Designer", "设计师"),
        Opt("researcher", "Researcher", "研究人员"), Opt("teacher", "Teacher", "教师"), Opt("product", "Product manager", "产品经理"),
        Opt("marketing", "Marketing", "市场营销"), Opt("writer", "Writer / creator", "写作/创作者"), Opt("other", "Other", "其他"),
    )
    val deletionReasons = listOf(
        Opt("not_useful", "It isn't useful to me", "用不上"), Opt("privacy", "Privacy concerns", "担心隐私"),
        Opt("another_app", "I use another app", "改用其他产品"), Opt("too_hard", "Too hard to use", "不好用"),
        Opt("other", "Other", "其他"),
    )
    val docTypes = listOf(
        Opt("summary", "Summary", "综述"), Opt("report", "Report", "报告"), Opt("outline", "Outline", "提纲"), Opt("faq", "Q & A", "问答"),
    )
    val docTypeHelp = mapOf(
        "summary" to ("An overview of what the records say" to "概括资料的主要内容"),
        "report" to ("Background, findings and sources" to "背景、发现与出处"),
        "outline" to ("A structured list of points per record" to "按资料分条列出要点"),
        "faq" to ("Questions and answers on the main topics" to "围绕主要话题的问答"),
    )
    val docLengths = listOf(Opt("short", "Short", "短"), Opt("medium", "Medium", "中"), Opt("long", "Long", "长"))
    val languages = listOf(Opt("zh", "Chinese", "中文"), Opt("en", "English", "英文"))
    val imageStyles = listOf(Opt("minimal", "Minimal", "简约"), Opt("colorful", "Colorful", "多彩"), Opt("dark", "Dark", "深色"), Opt("sketch", "Sketch", "手绘"))
    val ratios = listOf(Opt("1:1", "1:1", "1:1"), Opt("3:4", "3:4", "3:4"), Opt("4:3", "4:3", "4:3"), Opt("9:16", "9:16", "9:16"), Opt("16:9", "16:9", "16:9"))

    fun list(call: Call, opts: List<Opt>) = JsonArray(opts.map { o -> buildJsonObject { put("key", o.key); put("label", call.t(o.en, o.zh)) } })
}

/** Plan quotas; everyone is on "free" (nothing is sold here). null = no limit. */
internal class Plan(
    val tier: String, val ingest: Int?, val mediaSeconds: Int?, val outputMediaSeconds: Int?, val docs: Int?, val images: Int?,
    val summaries: Int?, val chat: Int?, val kbs: Int?, val perKb: Int?, val storage: Long?, val dedup: Int?, val lintDays: Int?,
) {
    fun json() = buildJsonObject {
        put("tier", tier); put("daily_ingest_sources", ingest); put("daily_media_parse_seconds", mediaSeconds)
        put("daily_output_media_seconds", outputMediaSeconds); put("daily_output_docs", docs); put("daily_output_images", images)
        put("daily_record_summaries", summaries); put("daily_chat_messages", chat); put("max_knowledge_bases", kbs)
        put("max_sources_per_knowledge_base", perKb); put("storage_bytes", storage); put("daily_dedup_pairs", dedup)
        put("lint_llm_interval_days", lintDays)
    }

    companion object {
        val FREE = Plan("free", 20, 1800, 0, 5, 3, 20, 50, 5, 50, 1L shl 30, 0, 0)
        val PRO = Plan("pro", 200, 18_000, 600, 50, 30, 200, 500, 50, 500, 20L shl 30, 20, 7)
        val MAX = Plan("max", null, 72_000, 3600, null, 200, null, null, null, 2000, 200L shl 30, 100, 1)
        const val MAX_PER_RECORD = 3
    }
}

internal object Limits {
    const val DEFAULT = 20 shl 20
    const val IMAGE = 10 shl 20
    const val AUDIO = 50 shl 20
    const val VIDEO = 60 shl 20
    const val MEDIA_SECONDS = 3 * 3600
    const val FEEDBACK_SCREENSHOT = 10 shl 20
    const val FEEDBACK_LOG = 20 shl 20
    val contentTypes = listOf(
        "text/plain", "text/markdown", "application/pdf",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "image/jpeg", "image/png", "image/webp", "audio/mpeg", "audio/mp4", "audio/x-m4a", "audio/wav", "audio/x-wav",
        "video/mp4", "video/quicktime",
    )

    fun maxFor(contentType: String) = when (contentType.substringBefore('/')) {
        "image" -> IMAGE
        "audio" -> AUDIO
        "video" -> VIDEO
        else -> DEFAULT
    }
}

internal fun BackendServer.tokens(user: User): JsonObject {
    val access = "at_" + token()
    val refresh = "rt_" + token()
    refreshTokens[refresh] = RefreshToken(user.uid)
    accessTokens[access] = AccessToken(user.uid, now().plusSeconds(accessTokenTtlSeconds), refresh)
    return buildJsonObject {
        put("access_token", access); put("expires_in", accessTokenTtlSeconds); put("user", user.json())
        put("token_type", "bearer"); put("refresh_token", refresh)
    }
}

private fun BackendServer.revokeAll(uid: Long) {
    accessTokens.values.removeIf { it.uid == uid }
    refreshTokens.values.removeIf { it.uid == uid }
}

internal fun BackendServer.authRoutes(r: Router) {
    val base = "/api/v1"

    r.post("$base/auth/phone/send-otp", auth = false) { call ->
        val phone = BackendServer.normalizePhone(call.json.str("phone"))
            ?: throw ApiErr(422, "InvalidPhoneNumber", "That phone number is not valid", "手机号格式不正确")
        val last = otps[phone]
        val wait = last?.let { it.sentAt.plusSeconds(otpResendSeconds).epochSecond - now().epochSecond } ?: 0
        if (wait > 0) throw ApiErr(
            429, "RateLimited", "Please wait $wait s before asking for another code", "请 $wait 秒后再获取验证码",
            buildJsonObject { put("scope", "otp_send"); put("retry_after", wait) }, wait,
        )
        val code = (random.nextInt(900_000) + 100_000).toString()
        otps[phone] = Otp(code, now(), now().plusSeconds(300))
        rememberCode(phone, code)
        println("SMS to $phone: $code")
        noContent()
    }

    r.post("$base/auth/phone/verify-otp", auth = false) { call ->
        val phone = BackendServer.normalizePhone(call.json.str("phone"))
            ?: throw ApiErr(422, "InvalidPhoneNumber", "That phone number is not valid", "手机号格式不正确")
        val otp = otps[phone]
        if (otp == null || now().isAfter(otp.expiresAt) || otp.code != call.json.str("otp")?.trim()) {
            if (otp != null && ++otp.attempts >= 5) otps.remove(phone)
            throw ApiErr(400, "InvalidOtp", "The code is wrong or has expired", "验证码错误或已过期")
        }
        otps.remove(phone)
        val user = usersByPhone[phone]?.let(users::get)?.takeIf { !it.deleted }
        if (user != null) {
            ok(buildJsonObject { put("status", "logged_in"); put("token", tokens(user)) })
        } else {
            val ticket = "rg_" + token()
            tickets[ticket] = Ticket(phone, now().plusSeconds(600))
            ok(buildJsonObject {
                put("status", "registration_required")
                put("registration", buildJsonObject {
                    put("registration_ticket", ticket); put("expires_in", 600); put("invite_code_mode", inviteCodeMode)
                })
            })
        }
    }

    r.post("$base/auth/phone/register", auth = false) { call ->
        val ticketKey = call.json.str("registration_ticket") ?: ""
        val ticket = tickets[ticketKey]?.takeIf { !now().isAfter(it.expiresAt) }
            ?: throw ApiErr(400, "RegistrationTicketInvalid", "Please verify your phone number again", "注册凭据已失效，请重新验证手机号")
        val code = call.json.str("invite_code")?.trim()?.takeIf { it.isNotEmpty() }
        val mode = inviteCodeMode
        if (mode == "required" && code == null) throw ApiErr(400, "InviteCodeRequired", "An invite code is required", "需要邀请码")
        if (mode != "off" && code != null && code !in inviteCodes) throw ApiErr(400, "InviteCodeInvalid", "That invite code is not valid", "邀请码无效")
        tickets.remove(ticketKey)
        val existing = usersByPhone[ticket.phone]?.let(users::get)?.takeIf { !it.deleted }
        val user = existing ?: User(newUid(), ticket.phone, now()).also { u ->
            users[u.uid] = u
            usersByPhone[u.phone] = u.uid
            val (name, description) = if (call.zh) "我的知识库" to "注册时自动创建" else "My notes" to "Created when you signed up"
            later(1500) { if (!u.deleted && kbs.values.none { it.owner == u.uid }) createKb(u, name, description) }
        }
        ok(tokens(user))
    }

    r.post("$base/auth/refresh", auth = false) { call ->
        val key = call.json.str("refresh_token")?.takeIf { it.isNotBlank() }
            ?: throw ApiErr(401, "MissingRefreshToken", "No refresh token was sent", "缺少刷新令牌")
        val rt = refreshTokens[key]
        val user = rt?.let { users[it.uid] }?.takeIf { !it.deleted }
        if (rt == null || rt.used || user == null) throw ApiErr(401, "TokenRevoked", "Please sign in again", "登录已失效，请重新登录")
        rt.used = true
        ok(tokens(user))
    }

    r.post("$base/auth/logout", auth = false) { call ->
        call.json.str("refresh_token")?.let { key ->
            refreshTokens.remove(key)
            accessTokens.values.removeIf { it.refresh == key }
        }
        noContent()
    }

    r.get("$base/auth/me") { call -> ok(call.me.json()) }

    // ---- users ----

    r.patch("$base/users/me") { call ->
        val u = call.me
        val j = call.json
        val name = j.str("display_name")?.trim()
        if (name != null && (name.isEmpty() || name.length > 20)) invalid("display_name", "The nickname must be 1–20 characters", "昵称需为 1–20 个字")
        val gender = j.str("gender")
        if (gender != null && Options.genders.none { it.key == gender }) invalid("gender", "Unknown gender option", "性别选项无效")
        val year = j.int("birth_year")
        if (year != null && (year < 1900 || year > LocalDate.now().year)) invalid("birth_year", "The birth year is out of range", "出生年份不在范围内")
        if (year == null && j.str("birth_year") != null) invalid("birth_year", "birth_year must be a number")
        name?.let { u.displayName = it }
        gender?.let { u.gender = it }
        year?.let { u.birthYear = it }
        ok(u.profile())
    }

    r.put("$base/users/me/onboarding") { call ->
        val u = call.me
        val occupations = call.json.strList("occupations")
        occupations?.firstOrNull { o -> Options.work.none { it.key == o } }?.let { invalid("occupations", "Unknown occupation: $it", "职业选项无效:$it") }
        val note = call.json.str("occupations_note")?.trim()?.takeIf { it.isNotEmpty() }
        if (note != null && note.length > 100) invalid("occupations_note", "The note is too long", "补充说明太长")
        occupations?.let { u.occupations = it.distinct() }
        u.occupationsNote = note
        u.onboardingCompleted = true
        ok(buildJsonObject {
            put("occupations", strings(u.occupations ?: emptyList())); put("occupations_note", u.occupationsNote)
            put("onboarding_completed", true)
        })
    }

    r.get("$base/users/me/membership") { _ ->
        ok(buildJsonObject {
            put("tier", "free"); put("expires_at", null as String?)
            put("plans", JsonArray(listOf(Plan.FREE, Plan.PRO, Plan.MAX).map { it.json() }))
        })
    }

    r.get("$base/users/me/usage") { call ->
        val u = call.me
        val p = Plan.FREE
        fun q(what: String, limit: Int?) = buildJsonObject {
            put("used", used(u, what)); put("limit", limit); put("window", "utc_day"); put("resets_at", iso(resetsAt()))
        }
        ok(buildJsonObject {
            put("generated_at", iso(now()))
            put("ingest_sources", q("ingest", p.ingest)); put("output_docs", q("docs", p.docs))
            put("output_images", q("images", p.images)); put("record_summaries", q("summaries", p.summaries))
            put("chat_messages", q("chat", p.chat)); put("media_parse_seconds", q("media_seconds", p.mediaSeconds))
        })
    }

    r.get("$base/users/me/storage") { call ->
        val uid = call.me.uid
        val sizes = HashMap<String, Long>()
        blobs.values.filter { it.owner == uid && it.purpose == "source" && records.values.any { r -> r.blob === it } }
            .forEach { b -> sizes.merge(b.category, (b.bytes?.size ?: 0).toLong(), Long::plus) }
        outputs.values.filter { it.owner == uid }.mapNotNull { o -> o.imageToken?.let { files[it] } }
            .forEach { sizes.merge("image", it.second.size.toLong(), Long::plus) }
        ok(buildJsonObject {
            put("quota_bytes", Plan.FREE.storage); put("used_bytes", sizes.values.sum())
            put("categories", buildJsonObject { listOf("image", "audio", "video", "document").forEach { put(it, sizes[it] ?: 0L) } })
        })
    }

    r.post("$base/users/me/account-deletion", idem = true) { call ->
        val u = call.me
        val reasons = call.json.strList("reasons") ?: emptyList()
        reasons.firstOrNull { k -> k in retiredDeletionReasons || Options.deletionReasons.none { it.key == k } }?.let {
            throw ApiErr(422, "InvalidAccountDeletionReason", "Unknown reason: $it", "无效的注销原因:$it", buildJsonObject { put("reason", it) })
        }
        u.deleted = true
        usersByPhone.remove(u.phone)
        revokeAll(u.uid)
        records.values.removeIf { it.owner == u.uid }
        kbs.values.removeIf { it.owner == u.uid }
        pages.values.removeIf { it.owner == u.uid }
        outputs.values.removeIf { it.owner == u.uid }
        messages.values.removeIf { it.owner == u.uid }
        hub.closeUser(u.uid)
        println("account ${u.uid} deleted, reasons=$reasons")
        accepted(buildJsonObject { put("status", "accepted") })
    }

    // ---- meta ----

    r.get("$base/meta/gender-options") { call -> ok(buildJsonObject { put("options", Options.list(call, Options.genders)) }) }
    r.get("$base/meta/work-options") { call -> ok(buildJsonObject { put("options", Options.list(call, Options.work)) }) }
    r.get("$base/meta/account-deletion-reason-options") { call ->
        ok(buildJsonObject { put("options", Options.list(call, Options.deletionReasons.filter { it.key !in retiredDeletionReasons })) })
    }
    r.get("$base/meta/client-fetch-sites") { _ ->
        ok(buildJsonObject {
            put("sites", JsonArray(ClientFetch.sites.map { s ->
                buildJsonObject {
                    put("source_type", s.sourceType); put("hosts", strings(s.hosts)); put("host_suffixes", strings(s.suffixes))
                    put("mode", "html"); put("max_html_bytes", s.maxHtmlBytes)
                }
            }))
        })
    }
    r.get("$base/meta/upload-limits") { _ ->
        ok(buildJsonObject {
            put("allowed_content_types", strings(Limits.contentTypes))
            put("max_size_bytes", buildJsonObject {
                put("default", Limits.DEFAULT); put("image", Limits.IMAGE); put("audio", Limits.AUDIO); put("video", Limits.VIDEO)
            })
            put("max_media_duration_seconds", Limits.MEDIA_SECONDS)
        })
    }
    r.get("$base/meta/output-doc-options") { call ->
        ok(buildJsonObject {
            put("doc_types", JsonArray(Options.docTypes.map { o ->
                val help = Options.docTypeHelp.getValue(o.key)
                buildJsonObject { put("key", o.key); put("label", call.t(o.en, o.zh)); put("description", call.t(help.first, help.second)) }
            }))
            put("doc_lengths", Options.list(call, Options.docLengths))
            put("languages", Options.list(call, Options.languages))
        })
    }
    r.get("$base/meta/output-image-options") { call ->
        ok(buildJsonObject {
            put("styles", JsonArray(Options.imageStyles.map { o ->
                buildJsonObject { put("key", o.key); put("label", call.t(o.en, o.zh)); put("icon_url", "${call.base}/_stub/icons/${o.key}.png") }
            }))
            put("ratios", Options.list(call, Options.ratios))
            put("languages", Options.list(call, Options.languages))
        })
    }

    // ---- feedback ----

    r.post("$base/feedback/uploads") { call ->
        val j = call.json
        val kind = j.str("kind")?.lowercase()
        if (kind != "screenshot" && kind != "log") invalid("kind", "kind must be screenshot or log")
        val filename = j.str("filename")?.takeIf { it.isNotBlank() } ?: invalid("filename", "filename is required")
        val type = j.str("content_type")?.substringBefore(';')?.trim()?.lowercase() ?: invalid("content_type", "content_type is required")
        val okType = if (kind == "screenshot") type.startsWith("image/") else type in setOf("application/zip", "application/x-zip-compressed", "application/octet-stream", "text/plain")
        if (!okType) throw ApiErr(415, "UnsupportedContentType", "That file type is not accepted", "不支持该文件类型")
        val max = if (kind == "screenshot") Limits.FEEDBACK_SCREENSHOT else Limits.FEEDBACK_LOG
        val size = j.int("size_bytes") ?: invalid("size_bytes", "size_bytes is required")
        if (size > max) throw ApiErr(413, "FileTooLarge", "The file is too large", "文件太大", buildJsonObject { put("max_size_bytes", max) })
        presign(call, "feedback", filename, type, size, null, kind, max)
    }

    r.post("$base/feedback", idem = true) { call ->
        val j = call.json
        val content = (j.str("content") ?: j.str("what_happened"))?.trim()?.takeIf { it.isNotEmpty() }
            ?: invalid("content", "Please describe the problem", "请填写反馈内容")
        if (content.length > 5000) invalid("content", "The text is too long", "内容太长")
        fun upload(id: String): Blob = uuidOrNull(id)?.let(blobs::get)?.takeIf { it.owner == call.me.uid && it.purpose == "feedback" && it.bytes != null }
            ?: throw ApiErr(404, "UploadNotFound", "An attachment was not uploaded or has expired", "附件未上传或已过期")
        val shots = j.strList("screenshot_upload_ids").orEmpty().map(::upload)
        val log = j.str("log_upload_id")?.let(::upload)
        val info = (j["client_info"] as? JsonObject)?.mapValues { (it.value as? JsonPrimitive)?.content ?: it.value.toString() } ?: emptyMap()
        val fb = StoredFeedback(UUID.randomUUID(), call.me.uid, content, j.str("contact"), shots.map { it.bytes!! }, log?.bytes, j.str("log_text"), info, now(), j)
        feedbackList += fb
        println("feedback ${fb.id} from ${fb.uid}: ${TextKit.clip(content, 80)}")
        created(buildJsonObject { put("feedback_id", fb.id.toString()); put("created_at", iso(fb.createdAt)) })
    }

    // ---- the stand-in's own endpoints ----

    r.get("/_stub/otp", auth = false) { call ->
        val raw = call.query["phone"] ?: ""
        val code = lastOtp(raw) ?: lastOtp("+" + raw.trim()) ?: throw ApiErr(404, "NotFound", "No code was sent to that number", "没有发给该号码的验证码")
        ok(buildJsonObject { put("code", code) })
    }

    r.put("/_stub/blobs/{token}", auth = false) { call ->
        val blob = blobs.values.firstOrNull { it.token == call.params["token"] } ?: throw ApiErr(404, "UploadNotFound", "Unknown upload", "上传不存在")
        val max = if (blob.purpose == "feedback") (if (blob.kind == "log") Limits.FEEDBACK_LOG else Limits.FEEDBACK_SCREENSHOT) else Limits.maxFor(blob.contentType)
        if (call.rawBody.size > max) throw ApiErr(413, "FileTooLarge", "The file is too large", "文件太大", buildJsonObject { put("max_size_bytes", max) })
        blob.bytes = call.rawBody
        files[blob.token] = blob.contentType to call.rawBody
        ok(buildJsonObject { put("upload_id", blob.id.toString()); put("size_bytes", call.rawBody.size) })
    }

    r.get("/_stub/files/{token}", auth = false) { call -> fileReply(call) }
    r.get("/_stub/files/{token}/{name}", auth = false) { call -> fileReply(call) }

    r.get("/_stub/icons/{name}", auth = false) { call ->
        val style = call.params.getValue("name").removeSuffix(".png")
        if (Pictures.palettes[style] == null) throw ApiErr(404, "NotFound", "Not found", "不存在")
        Reply(200, bytes = Pictures.icon(style), contentType = "image/png", headers = mapOf("Cache-Control" to "max-age=86400"))
    }
}

/** Answers a presign request: a PUT URL on the stand-in itself that stores the bytes. */
internal fun BackendServer.presign(call: Call, purpose: String, filename: String, type: String, size: Int, duration: Double?, kind: String?, max: Int): Reply {
    val blob = Blob(UUID.randomUUID(), call.me.uid, purpose, filename, type, size, duration, kind, "up_" + token())
    blobs[blob.id] = blob
    return ok(buildJsonObject {
        put("upload_id", blob.id.toString())
        put("put_url", "${call.base}/_stub/blobs/${blob.token}")
        put("headers", buildJsonObject { put("Content-Type", type) })
        put("expires_in", 900)
        put("max_size_bytes", max)
    })
}

/** Serves stored bytes, honouring a single `Range: bytes=a-b` so media players can seek. */
private fun BackendServer.fileReply(call: Call): Reply {
    val (type, bytes) = files[call.params["token"]] ?: throw ApiErr(404, "NotFound", "Not found", "不存在")
    val range = call.header("Range")?.let { Regex("bytes=(\\d*)-(\\d*)").find(it) }
    if (range == null || bytes.isEmpty()) return Reply(200, bytes = bytes, contentType = type, headers = mapOf("Accept-Ranges" to "bytes"))
    val (a, b) = range.destructured
    val start = a.toIntOrNull() ?: maxOf(0, bytes.size - (b.toIntOrNull() ?: 0))
    val end = if (a.isEmpty()) bytes.size - 1 else minOf(b.toIntOrNull() ?: (bytes.size - 1), bytes.size - 1)
    if (start >= bytes.size || start > end) return Reply(416, bytes = ByteArray(0), headers = mapOf("Content-Range" to "bytes */${bytes.size}"))
    return Reply(
        206, bytes = bytes.copyOfRange(start, end + 1), contentType = type,
        headers = mapOf("Accept-Ranges" to "bytes", "Content-Range" to "bytes $start-$end/${bytes.size}"),
    )
}

/** The legal pages (privacy policy, terms of service) the app opens on the web port. */
internal fun legalPage(path: String): Reply {
    val p = path.lowercase()
    val (title, body) = when {
        "privacy" in p -> "Privacy policy · 隐私政策" to
            "<p>This local stand-in keeps everything you send it in memory only, and forgets it when it stops.</p>" +
            "<p>本地替身服务只在内存中保存你发送的内容，停止运行后全部清除。</p>"
        "terms" in p || "agreement" in p || "service" in p -> "Terms of service · 用户协议" to
            "<p>This is a local stand-in for development and tests. It offers no service and sells nothing.</p>" +
            "<p>这是用于开发和测试的本地替身服务，不提供正式服务，也不出售任何东西。</p>"
        else -> "Legal · 法律信息" to "<ul><li><a href=\"/legal/privacy\">Privacy policy · 隐私政策</a></li>" +
            "<li><a href=\"/legal/terms\">Terms of service · 用户协议</a></li></ul>"
    }
    val html = "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
        "<title>$title</title><style>body{font-family:sans-serif;margin:24px;line-height:1.6}</style></head>" +
        "<body><h1>$title</h1>$body<p><small>Updated ${LocalDate.now(ZoneOffset.UTC)}</small></p></body></html>"
    return Reply(200, bytes = html.toByteArray(), contentType = "text/html; charset=utf-8")
}

/** Sites whose pages the app fetches itself and sends as HTML (`client_fetched`). */
internal object ClientFetch {
    class Site(val sourceType: String, val hosts: List<String>, val suffixes: List<String>, val maxHtmlBytes: Int)

    val sites = listOf(
        Site("wechat", listOf("mp.weixin.qq.com"), emptyList(), 3 shl 20),
        Site("xiaohongshu", listOf("xiaohongshu.com", "xhslink.com"), listOf(".xiaohongshu.com"), 2 shl 20),
    )

    fun match(host: String): Site? {
        val h = host.lowercase().trimEnd('.')
        return sites.firstOrNull { s -> h in s.hosts || s.suffixes.any { h.endsWith(it) } }
    }
}
