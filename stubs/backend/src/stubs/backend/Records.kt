// A stand-in for the app's backend, for local runs and tests: taking in sources (links, pasted text,
// uploaded files), turning them into records in the background, the record endpoints, the change feed
// and search.
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.UUID

private val urlPattern = Regex("https?://[^\\s<>\"'，。！？、；）】]+", RegexOption.IGNORE_CASE)

private fun firstUrl(text: String): String? = urlPattern.find(text)?.value?.trimEnd('.', ',', ')', ']', '!', '?', ';', ':')

private fun normalizeUrl(url: String): String {
    val u = runCatching { URI(url.substringBefore('#')) }.getOrNull() ?: return url
    return "${u.scheme}://${u.host}".lowercase() + (u.rawPath ?: "").trimEnd('/') + (u.rawQuery?.let { "?$it" } ?: "")
}

private fun sourceTypeOf(host: String): String {
    val h = host.lowercase().removePrefix("www.").removePrefix("m.")
    val table = listOf(
        "youtube" to listOf("youtube.com", "youtu.be"), "bilibili" to listOf("bilibili.com", "b23.tv"), "x" to listOf("x.com", "twitter.com"),
        "xiaohongshu" to listOf("xiaohongshu.com", "xhslink.com"), "wechat" to listOf("mp.weixin.qq.com"), "douyin" to listOf("douyin.com"),
        "tiktok" to listOf("tiktok.com"), "toutiao" to listOf("toutiao.com"), "line" to listOf("line.me"), "note" to listOf("note.com"),
        "newspicks" to listOf("newspicks.com"), "notion" to listOf("notion.so", "notion.site"), "evernote" to listOf("evernote.com"),
    )
    return table.firstOrNull { (_, hosts) -> hosts.any { h == it || h.endsWith(".$it") } }?.first ?: "web"
}

internal fun BackendServer.fileUrl(base: String, blob: Blob) = "$base/_stub/files/${blob.token}/" + URLEncoder.encode(blob.filename, Charsets.UTF_8).replace("+", "%20")

/** [fileUrl] with a fresh signature that stops working after [BackendServer.mediaUrlTtlSeconds]. */
internal fun BackendServer.signedFileUrl(base: String, blob: Blob): String {
    val sig = token(12)
    mediaSignatures[sig] = now().plusSeconds(mediaUrlTtlSeconds)
    return fileUrl(base, blob) + "?sig=" + sig
}

internal fun BackendServer.ownRecord(call: Call): Rec =
    records[call.uuid("record_id", "RecordNotFound")]?.takeIf { it.owner == call.me.uid }
        ?: throw ApiErr(404, "RecordNotFound", "That record does not exist", "记录不存在")

internal fun BackendServer.brief(rec: Rec, kbId: UUID): JsonObject? {
    val kb = kbs[kbId] ?: return null
    return buildJsonObject {
        put("id", kb.id.toString()); put("name", kb.name); put("color", kb.color)
        put("source_page_id", rec.sourcePageId?.takeIf { rec.wikiStatus[kbId] == "ready" }?.toString())
        put("wiki_status", rec.wikiStatus[kbId] ?: "pending")
    }
}

internal fun BackendServer.recordItem(rec: Rec) = buildJsonObject {
    put("id", rec.id.toString()); put("title", rec.title); put("summary", rec.summary); put("source_type", rec.sourceType)
    put("status", rec.status); put("failure_code", rec.failureCode)
    put("knowledge_bases", JsonArray(rec.kbs.mapNotNull { brief(rec, it) }))
    put("created_at", iso(rec.createdAt)); put("updated_at", iso(rec.updatedAt)); put("summary_status", rec.summaryStatus)
}

private fun BackendServer.recordDetail(rec: Rec, base: String) = JsonObject(recordItem(rec) + buildJsonObject {
    put("source_url", rec.sourceUrl)
    put("source_file_url", rec.blob?.let { fileUrl(base, it) })
    put("mime_type", rec.blob?.contentType ?: if (rec.kind == "text") "text/plain" else "text/html")
    put("content_chars", rec.text.length.takeIf { rec.status == "ready" })
    put("ai_read_limit_chars", AI_READ_LIMIT)
    put("transcript_skip_reason", null as String?)
    put("auto_categorize_dropped_kb_ids", JsonArray(emptyList()))
})

private const val AI_READ_LIMIT = 20_000

/** The record's summary page in markdown, linking the wiki pages that exist for it now. */
internal fun BackendServer.summaryMd(rec: Rec): Pair<String, List<Page>> {
    val zh = TextKit.hasCjk(rec.text)
    val concepts = rec.kbs.mapNotNull(kbs::get).flatMap { kb -> kb.pages.values.mapNotNull(pages::get) }
    val cited = ArrayList<Page>()
    val sb = StringBuilder()
    sb.append(if (zh) "## 摘要\n\n" else "## Summary\n\n").append(rec.summary ?: "").append("\n\n")
    rec.blob?.durationSeconds?.takeIf { rec.blob!!.category in setOf("audio", "video") }?.let {
        sb.append(if (zh) "时长 ${TextKit.duration(it)}\n\n" else "Length ${TextKit.duration(it)}\n\n")
    }
    if (rec.keyPoints.isNotEmpty()) {
        sb.append(if (zh) "## 要点\n\n" else "## Key points\n\n")
        rec.keyPoints.forEach { sb.append("- ").append(it).append('\n') }
        sb.append('\n')
    }
    if (rec.keywords.isNotEmpty()) {
        sb.append(if (zh) "## 关键词\n\n" else "## Keywords\n\n")
        sb.append(rec.keywords.joinToString(" · ") { kw ->
            concepts.firstOrNull { it.title.equals(kw, ignoreCase = true) }?.let { p -> cited += p; "[[page:${p.id}|$kw]]" } ?: kw
        }).append("\n\n")
    }
    rec.sourcePageId?.let(pages::get)?.let { p ->
        cited.add(0, p)
        sb.append(if (zh) "知识页:[[page:${p.id}|${p.title}]]\n" else "Wiki page: [[page:${p.id}|${p.title}]]\n")
    }
    return sb.toString().trim() to cited.distinctBy { it.id }
}

internal fun BackendServer.recordRoutes(r: Router) {
    val base = "/api/v1"

    r.post("$base/uploads") { call ->
        val j = call.json
        val filename = j.str("filename")?.trim()?.takeIf { it.isNotEmpty() } ?: invalid("filename", "filename is required")
        val type = (j.str("content_type") ?: "application/octet-stream").substringBefore(';').trim().lowercase()
        if (type !in Limits.contentTypes && type != "application/octet-stream") {
            throw ApiErr(415, "UnsupportedContentType", "That file type is not supported", "不支持该文件类型")
        }
        val size = j.int("size_bytes") ?: invalid("size_bytes", "size_bytes is required")
        val max = Limits.maxFor(type)
        if (size > max) throw ApiErr(413, "FileTooLarge", "The file is too large", "文件太大", buildJsonObject { put("max_size_bytes", max) })
        val duration = j.dbl("duration_seconds")
        if (duration != null && duration > Limits.MEDIA_SECONDS) throw ApiErr(
            422, "MediaTooLong", "The recording is too long", "音视频时长超出上限",
            buildJsonObject { put("max_duration_seconds", Limits.MEDIA_SECONDS) },
        )
        presign(call, "source", filename, type, size, duration, null, max)
    }

    r.post("$base/sources", idem = true) { call ->
        val u = call.me
        val j = call.json
        val kind = j.str("kind") ?: invalid("kind", "kind is required")
        val force = j.bool("force") == true
        checkQuota(u, "ingest", Plan.FREE.ingest!!, "ingest_daily")
        fun duplicate(existing: Rec): Nothing = throw ApiErr(
            409, "DuplicateSource", "You already added this", "已经添加过这条内容",
            buildJsonObject { put("record_id", existing.id.toString()) },
        )
        val rec = when (kind) {
            "url", "client_fetched" -> {
                val raw = j.str("url")?.trim() ?: invalid("url", "url is required", "请提供链接")
                val link = firstUrl(raw) ?: throw ApiErr(422, "InvalidSourceUrl", "No link was found in the text", "没有找到有效链接")
                val host = runCatching { URI(link).host }.getOrNull() ?: throw ApiErr(422, "InvalidSourceUrl", "That link is not valid", "链接无效")
                val site = ClientFetch.match(host, clientFetchSites)
                val html = j.str("html") ?: j.str("client_html")
                if (kind == "url" && site != null) throw ApiErr(
                    422, "ClientFetchRequired", "The app has to open this page itself", "该网站需要在手机上抓取页面",
                    buildJsonObject { put("source_type", site.sourceType); put("url", link) },
                )
                if (kind == "client_fetched" && html.isNullOrBlank()) invalid("html", "The page HTML is missing", "缺少网页内容")
                if (!force) records.values.firstOrNull { it.owner == u.uid && it.sourceUrl?.let(::normalizeUrl) == normalizeUrl(link) }?.let(::duplicate)
                newRecord(u, kind, j.str("source_type") ?: site?.sourceType ?: sourceTypeOf(host)).apply {
                    sourceUrl = link; note = raw.replace(link, " ").trim(); this.html = html
                    title = j.str("title")?.trim()?.takeIf { it.isNotEmpty() }
                }
            }
            "text" -> {
                val text = j.str("text")?.trim()?.takeIf { it.isNotEmpty() } ?: invalid("text", "The text is empty", "内容为空")
                if (text.length > 100_000) invalid("text", "The text is too long", "内容太长")
                newRecord(u, kind, j.str("source_type") ?: "text").apply {
                    this.text = text; title = j.str("title")?.trim()?.takeIf { it.isNotEmpty() }
                }
            }
            "upload" -> {
                val blob = uuidOrNull(j.str("upload_id"))?.let(blobs::get)?.takeIf { it.owner == u.uid && it.purpose == "source" && it.bytes != null }
                    ?: throw ApiErr(404, "UploadNotFound", "The file was not uploaded or has expired", "文件未上传或已过期")
                if (!force) records.values.firstOrNull { it.blob === blob }?.let(::duplicate)
                val media = blob.category == "audio" || blob.category == "video"
                val seconds = (blob.durationSeconds ?: 0.0).toInt()
                if (media) checkQuota(u, "media_seconds", Plan.FREE.mediaSeconds!!, "media_parse_seconds", seconds)
                if (media) count(u, "media_seconds", seconds)
                newRecord(u, kind, j.str("source_type") ?: blob.category.let { if (it == "document") "file" else it }).apply { this.blob = blob }
            }
            else -> invalid("kind", "Unknown kind $kind")
        }
        count(u, "ingest")
        records[rec.id] = rec
        change(u.uid, "record", rec.id, "upsert")
        background { ingest(rec) }
        accepted(buildJsonObject {
            put("source_id", rec.sourceId.toString()); put("record_id", rec.id.toString())
            put("task_id", "task_${rec.sourceId}"); put("status", rec.status)
            put("source_file_url", rec.blob?.let { fileUrl(call.base, it) })
        })
    }

    r.get("$base/records") { call ->
        val mine = records.values.filter { it.owner == call.me.uid }.sortedByDescending { it.order }
        ok(page(mine, call, { it.order }) { recordItem(it) })
    }

    r.get("$base/records/{record_id}") { call -> ok(recordDetail(ownRecord(call), call.base)) }

    r.delete("$base/records/{record_id}") { call ->
        val rec = ownRecord(call)
        records.remove(rec.id)
        rec.sourcePageId?.let(pages::remove)
        rec.kbs.mapNotNull(kbs::get).forEach(::queueRebuild)
        change(rec.owner, "record", rec.id, "delete")
        noContent()
    }

    r.get("$base/records/{record_id}/summary") { call ->
        val rec = ownRecord(call)
        val (md, cited) = if (rec.summaryStatus == "ready") summaryMd(rec) else null to emptyList()
        val blob = rec.blob?.takeIf { it.category == "audio" || it.category == "video" }
        ok(buildJsonObject {
            put("record_id", rec.id.toString()); put("template_key", null as String?); put("status", rec.summaryStatus)
            put("failure_code", rec.failureCode); put("content_md", md); put("cited_pages", JsonArray(cited.map { it.cited() }))
            put("video", JsonNull)
            put("media", blob?.let {
                buildJsonObject {
                    put("media_type", it.category); put("media_url", signedFileUrl(call.base, it)); put("media_content_type", it.contentType)
                    put("duration_seconds", it.durationSeconds ?: 0.0); put("cover_url", null as String?)
                }
            } ?: JsonNull)
            put("chapters", JsonNull); put("illustration_skip_reason", null as String?)
            put("generated_at", rec.generatedAt?.let(::iso)); put("updated_at", iso(rec.updatedAt))
        })
    }

    r.put("$base/records/{record_id}/knowledge-bases", idem = true) { call ->
        val rec = ownRecord(call)
        val ids = (call.json.strList("knowledge_base_ids") ?: invalid("knowledge_base_ids", "knowledge_base_ids is required"))
            .map { uuidOrNull(it) ?: invalid("knowledge_base_ids", "Not an id: $it") }.distinct()
        if (ids.size > Plan.MAX_PER_RECORD) throw ApiErr(
            422, "ValidationError", "A record can be in at most ${Plan.MAX_PER_RECORD} knowledge bases", "每条记录最多加入 ${Plan.MAX_PER_RECORD} 个知识库",
            buildJsonObject { put("field", "knowledge_base_ids"); put("limit", Plan.MAX_PER_RECORD) },
        )
        val targets = ids.map { id ->
            kbs[id]?.takeIf { it.owner == rec.owner } ?: throw ApiErr(
                404, "KnowledgeBaseNotFound", "That knowledge base does not exist", "知识库不存在",
                buildJsonObject { put("knowledge_base_id", id.toString()) },
            )
        }
        val limit = Plan.FREE.perKb!!
        targets.filter { it.id !in rec.kbs }.forEach { kb ->
            if (records.values.count { kb.id in it.kbs } >= limit) throw ApiErr(
                422, "KnowledgeBaseSourceLimitExceeded", "“${kb.name}” already holds $limit records", "「${kb.name}」已达到 $limit 条上限",
                buildJsonObject { put("knowledge_base_id", kb.id.toString()); put("limit", limit) },
            )
        }
        val touched = (rec.kbs + ids).toSet()
        rec.kbs.filter { it !in ids }.forEach { rec.wikiStatus.remove(it) }
        ids.filter { it !in rec.kbs }.forEach { rec.wikiStatus[it] = if (rec.status == "failed") "failed" else "pending" }
        rec.kbs.clear(); rec.kbs += ids
        rec.updatedAt = now()
        change(rec.owner, "record", rec.id, "upsert")
        touched.mapNotNull(kbs::get).forEach(::queueRebuild)
        ok(buildJsonObject { put("knowledge_bases", JsonArray(rec.kbs.mapNotNull { brief(rec, it) })) })
    }

    r.get("$base/sync/changes") { call ->
        val u = call.me
        val limit = call.limit(default = 100, max = 500)
        val raw = call.query["cursor"]?.takeIf { it.isNotEmpty() }
        fun out(items: List<Change>, next: Int, more: Boolean, resync: Boolean) = ok(buildJsonObject {
            put("items", JsonArray(items.map { c ->
                buildJsonObject {
                    put("seq", c.seq); put("entity_type", c.entityType); put("entity_id", c.id.toString()); put("op", c.op)
                    put("changed_at", iso(c.at))
                    put("record", records[c.id]?.takeIf { c.op == "upsert" && c.entityType == "record" }?.let { recordItem(it) } ?: JsonNull)
                    put("output", outputs[c.id]?.takeIf { c.op == "upsert" && c.entityType == "output" }?.listItem() ?: JsonNull)
                }
            }))
            put("next_cursor", "s$next"); put("has_more", more); put("full_resync_required", resync)
        })
        if (raw == null) return@get out(emptyList(), u.changeSeq, false, false)
        val n = raw.removePrefix("s").toIntOrNull()?.takeIf { raw.startsWith("s") && it in 0..u.changeSeq }
            ?: throw ApiErr(400, "InvalidCursor", "The sync cursor is not valid", "同步游标无效")
        val oldest = u.changes.firstOrNull()?.seq
        if (oldest != null && n < oldest - 1) return@get out(emptyList(), u.changeSeq, false, true)
        val items = u.changes.filter { it.seq > n }.take(limit)
        val next = items.lastOrNull()?.seq ?: n
        out(items, next, u.changeSeq > next, false)
    }

    r.get("$base/search") { call ->
        val q = call.query["q"]?.trim() ?: ""
        if (q.length > 100) invalid("q", "The search text is too long", "搜索词太长")
        val hits = if (q.isEmpty()) emptyList() else records.values.filter { r ->
            r.owner == call.me.uid && listOfNotNull(r.title, r.summary, r.text, r.sourceUrl, r.blob?.filename).any { it.contains(q, ignoreCase = true) }
        }.sortedByDescending { it.order }
        ok(page(hits, call, { it.order }) { recordItem(it) })
    }
}

private fun BackendServer.newRecord(u: User, kind: String, sourceType: String) =
    Rec(UUID.randomUUID(), UUID.randomUUID(), u.uid, order(), now(), kind, sourceType)

/** Background work on a new record: read its content, then mark it ready (or failed) and say so. */
private fun BackendServer.ingest(rec: Rec) {
    Thread.sleep(500L + random.nextInt(500))
    var title: String? = rec.title
    var text: String? = null
    var failure: String? = null
    when (rec.kind) {
        "url" -> {
            val host = runCatching { URI(rec.sourceUrl).host }.getOrNull()?.lowercase()
            if (host == "127.0.0.1" || host == "localhost") {
                runCatching {
                    val client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).followRedirects(HttpClient.Redirect.NORMAL).build()
                    val resp = client.send(HttpRequest.newBuilder(URI(rec.sourceUrl)).timeout(Duration.ofSeconds(10)).GET().build(), HttpResponse.BodyHandlers.ofString())
                    val type = resp.headers().firstValue("Content-Type").orElse("text/html")
                    when {
                        resp.statusCode() !in 200..299 -> failure = "fetch_failed"
                        "html" in type -> { title = title ?: TextKit.htmlTitle(resp.body()); text = TextKit.htmlToText(resp.body()) }
                        type.startsWith("text/") || "json" in type -> text = resp.body()
                        else -> failure = "unsupported_content"
                    }
                }.onFailure { failure = "fetch_failed" }
            } else {
                val (t, words) = TextKit.urlWords(rec.sourceUrl!!)
                title = title ?: t
                text = listOf(rec.note, words).filter { it.isNotBlank() }.joinToString("\n")
            }
        }
        "client_fetched" -> {
            title = title ?: TextKit.htmlTitle(rec.html!!)
            text = (rec.note + "\n" + TextKit.htmlToText(rec.html!!)).trim()
        }
        "text" -> text = rec.text
        "upload" -> {
            val blob = rec.blob!!
            val bytes = blob.bytes
            val name = blob.filename.substringBeforeLast('.').replace('_', ' ').replace('-', ' ').trim()
            title = title ?: name.ifEmpty { blob.filename }
            when {
                bytes == null || bytes.isEmpty() -> failure = "file_unreadable"
                blob.contentType.startsWith("text/") -> text = bytes.toString(Charsets.UTF_8).takeIf { '\u0000' !in it } ?: run { failure = "parse_failed"; null }
                blob.contentType.contains("openxmlformats") -> text = TextKit.officeText(bytes) ?: run { failure = "parse_failed"; null }
                else -> {
                    val zh = TextKit.hasCjk(blob.filename)
                    val what = mapOf("audio" to ("Audio recording" to "音频"), "video" to ("Video" to "视频"), "image" to ("Picture" to "图片"))[blob.category]
                        ?: ("Document" to "文档")
                    val facts = listOfNotNull(blob.durationSeconds?.let(TextKit::duration), TextKit.size(bytes.size.toLong())).joinToString(", ")
                    text = if (zh) "${what.second}「$name」($facts)。文件名 ${blob.filename}。"
                    else "${what.first} “$name” ($facts). File name ${blob.filename}."
                }
            }
        }
    }
    if (failure == null && text.isNullOrBlank()) failure = "empty_content"
    synchronized(lock) {
        if (records[rec.id] !== rec) return
        rec.updatedAt = now()
        if (failure != null) {
            rec.status = "failed"; rec.summaryStatus = "failed"; rec.failureCode = failure
            rec.kbs.forEach { rec.wikiStatus[it] = "failed" }
            change(rec.owner, "record", rec.id, "upsert")
            publish(rec.owner, "ingest.failed", buildJsonObject { put("record_id", rec.id.toString()); put("failure_code", failure) })
            publish(rec.owner, "record.summary.failed", buildJsonObject { put("record_id", rec.id.toString()); put("failure_code", failure) })
            rec.kbs.forEach { kb ->
                publish(rec.owner, "wiki.failed", buildJsonObject { put("knowledge_base_id", kb.toString()); put("record_id", rec.id.toString()) })
            }
            return
        }
        val body = text!!.trim()
        rec.text = body
        val sentences = TextKit.sentences(body)
        rec.title = TextKit.clip(title?.takeIf { it.isNotBlank() } ?: sentences.firstOrNull() ?: body, 60)
        rec.summary = TextKit.clip(sentences.take(2).joinToString(if (TextKit.hasCjk(body)) "" else " ").ifEmpty { body }, 160)
        rec.keyPoints = TextKit.keyPoints(body, 3).map { TextKit.clip(it, 200) }
        rec.keywords = TextKit.keywords(body, 6)
        rec.status = "ready"; rec.summaryStatus = "ready"; rec.generatedAt = now()
        users[rec.owner]?.let { count(it, "summaries") }
        createSourcePage(rec)
        change(rec.owner, "record", rec.id, "upsert")
        publish(rec.owner, "ingest.ready", buildJsonObject {
            put("record_id", rec.id.toString()); put("source_id", rec.sourceId.toString()); put("status", "ready")
        })
        publish(rec.owner, "record.summary.done", buildJsonObject { put("record_id", rec.id.toString()) })
        rec.kbs.mapNotNull(kbs::get).forEach(::queueRebuild)
    }
}
