// A stand-in for the app's backend, for local runs and tests: knowledge bases, the wiki pages kept for
// records and knowledge bases, the graph, generated outputs (documents and pictures) and chat — all built
// from the user's own records.
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.LocalDate
import java.util.UUID

private val colors = listOf("#4F7CFF", "#22A06B", "#F5A623", "#E5484D", "#8E4EC6", "#12A5B0", "#D6409F", "#6E56CF")

internal fun BackendServer.createKb(u: User, name: String, description: String?): Kb {
    val n = kbs.values.count { it.owner == u.uid }
    val kb = Kb(UUID.randomUUID(), u.uid, order(), now(), name, description, colors[n % colors.size])
    kbs[kb.id] = kb
    return kb
}

private fun BackendServer.kbJson(kb: Kb) = buildJsonObject {
    put("id", kb.id.toString()); put("name", kb.name); put("description", kb.description); put("color", kb.color)
    put("record_count", records.values.count { kb.id in it.kbs }); put("record_limit", Plan.FREE.perKb)
    put("created_at", iso(kb.createdAt))
}

private fun BackendServer.kbList(list: List<Kb>) = buildJsonObject {
    put("knowledge_bases", JsonArray(list.sortedBy { it.order }.map { kbJson(it) }))
    put("max_per_record", Plan.MAX_PER_RECORD)
}

private fun BackendServer.ownKb(call: Call): Kb =
    kbs[call.uuid("knowledge_base_id", "KnowledgeBaseNotFound")]?.takeIf { it.owner == call.me.uid }
        ?: throw ApiErr(404, "KnowledgeBaseNotFound", "That knowledge base does not exist", "知识库不存在")

private fun BackendServer.ownOutput(call: Call): Output =
    outputs[call.uuid("output_id", "OutputNotFound")]?.takeIf { it.owner == call.me.uid }
        ?: throw ApiErr(404, "OutputNotFound", "That output does not exist", "作品不存在")

private fun BackendServer.ownMessage(call: Call, kb: Kb): Msg =
    messages[call.uuid("message_id", "ChatMessageNotFound")]?.takeIf { it.kbId == kb.id && it.owner == call.me.uid }
        ?: throw ApiErr(404, "ChatMessageNotFound", "That message does not exist", "消息不存在")

private fun BackendServer.kbRecords(kb: Kb) = records.values.filter { kb.id in it.kbs }.sortedByDescending { it.order }

private fun slug(s: String) = s.lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), "-").trim('-').ifEmpty { "page" }

private fun BackendServer.outputDetail(o: Output, base: String) = JsonObject(o.listItem() + buildJsonObject {
    put("content_md", o.contentMd)
    put("cited_pages", JsonArray(o.cited.mapNotNull(pages::get).map { it.cited() }))
    put("doc_length", o.docLength); put("image_ratio", o.imageRatio)
    put("image_url", o.imageToken?.let { "$base/_stub/files/$it/output.png" })
    put("language", o.language); put("extra_instructions", o.extra)
})

private fun BackendServer.msgJson(m: Msg) = buildJsonObject {
    put("id", m.id.toString()); put("role", m.role); put("content", m.content); put("status", m.status)
    put("failure_code", m.failureCode); put("superseded", m.superseded)
    put("created_at", iso(m.createdAt)); put("updated_at", iso(m.updatedAt))
    put("cited_pages", JsonArray(m.cited.mapNotNull(pages::get).map { it.cited() }))
}

// ---------------------------------------------------------------- wiki

/** The "source" page a ready record gets, shared by every knowledge base it is in. */
internal fun BackendServer.createSourcePage(rec: Rec) {
    val page = Page(UUID.randomUUID(), rec.owner, null, "source", rec.title ?: "", slug(rec.title ?: "source"), rec.id, now())
    pages[page.id] = page
    rec.sourcePageId = page.id
    renderSourcePage(rec, page)
}

private fun BackendServer.renderSourcePage(rec: Rec, page: Page) {
    val zh = TextKit.hasCjk(rec.text)
    val kbsOf = rec.kbs.mapNotNull(kbs::get)
    val related = kbsOf.flatMap { kb -> kb.pages.values.mapNotNull(pages::get) }
        .filter { rec.text.contains(it.title, ignoreCase = true) }.distinctBy { it.id }
    val neighbours = kbsOf.flatMap(::kbRecords).filter { it !== rec && it.status == "ready" }.distinctBy { it.id }
    val connections = neighbours.mapNotNull { other ->
        val shared = rec.keywords.firstOrNull { kw -> other.text.contains(kw, ignoreCase = true) } ?: return@mapNotNull null
        val link = other.sourcePageId?.let { "[[page:$it|${other.title}]]" } ?: (other.title ?: "")
        if (zh) "与 $link 都提到「$shared」" else "Shares “$shared” with $link"
    }
    page.title = rec.title ?: page.title
    page.brief = TextKit.clip(rec.summary ?: "", 80)
    page.bodyMd = buildString {
        append(rec.summary ?: "").append("\n\n")
        if (rec.keyPoints.isNotEmpty()) append(if (zh) "## 要点\n\n" else "## Key points\n\n").append(rec.keyPoints.joinToString("\n") { "- $it" }).append("\n\n")
        if (related.isNotEmpty()) append(if (zh) "## 相关\n\n" else "## Related\n\n").append(related.joinToString("\n") { "- [[page:${it.id}|${it.title}]]" }).append("\n\n")
        if (connections.isNotEmpty()) append(if (zh) "## 关联\n\n" else "## Connections\n\n").append(connections.joinToString("\n") { "- $it" })
    }.trim()
    page.sections = buildJsonObject {
        put("summary", rec.summary ?: "")
        put("key_points", strings(rec.keyPoints))
        put("key_quotes", JsonArray(listOfNotNull(TextKit.sentences(rec.text).maxByOrNull { it.length }?.let {
            buildJsonObject { put("text", TextKit.clip(it, 300)); put("comment", null as String?) }
        })))
        put("connections", strings(connections))
        put("contradictions", strings(emptyList()))
    }
    page.links = related.associate { it.id to "mentions" } + neighbours.mapNotNull { it.sourcePageId }.associateWith { "related_to" }
    page.aliases = listOfNotNull(rec.sourceUrl, rec.blob?.filename)
    page.updatedAt = now()
}

/** Marks the knowledge base's wiki as being rebuilt and rebuilds it shortly (several changes → one rebuild). */
internal fun BackendServer.queueRebuild(kb: Kb) {
    if (kb.rebuildQueued) return
    kb.rebuildQueued = true
    kbRecords(kb).filter { it.status == "ready" }.forEach { it.wikiStatus[kb.id] = "processing"; change(it.owner, "record", it.id, "upsert") }
    later(400) { rebuild(kb) }
}

/** Concept / entity pages for the words the knowledge base's records share, each quoting where they come up. */
private fun BackendServer.rebuild(kb: Kb) {
    kb.rebuildQueued = false
    if (kbs[kb.id] !== kb) return
    val recs = kbRecords(kb).filter { it.status == "ready" }
    val text = recs.joinToString("\n") { it.text }
    val words = if (recs.isEmpty()) emptyList() else TextKit.keywords(text, 8)
    val mentions = words.associateWith { kw ->
        recs.flatMap { r -> TextKit.sentences(r.text).filter { it.contains(kw, ignoreCase = true) }.map { r to it } }
    }.filterValues { it.isNotEmpty() }
    val keep = LinkedHashMap<String, UUID>()
    for ((kw, hits) in mentions) {
        val s = slug(kw)
        val page = kb.pages[s]?.let(pages::get) ?: Page(
            UUID.randomUUID(), kb.owner, kb.id, if (TextKit.isName(text, kw)) "entity" else "concept", kw, s, null, now(),
        ).also { pages[it.id] = it }
        keep[s] = page.id
        val zh = TextKit.hasCjk(kw) || TextKit.hasCjk(hits.first().second)
        val inRecords = hits.map { it.first }.distinct()
        page.title = kw
        page.brief = if (zh) "「${kb.name}」中有 ${inRecords.size} 条资料提到「$kw」" else "Mentioned in ${inRecords.size} record(s) of “${kb.name}”"
        page.bodyMd = buildString {
            append(if (zh) "**$kw** —— ${page.brief}。\n\n## 出处\n\n" else "**$kw** — ${page.brief}.\n\n## Mentions\n\n")
            hits.take(12).forEach { (r, s2) -> append("- ").append(TextKit.clip(s2, 240)).append(" — [[page:${r.sourcePageId}|${r.title}]]\n") }
        }.trim()
        page.facts = JsonArray(hits.take(8).map { (r, s2) ->
            buildJsonObject {
                put("text", TextKit.clip(s2, 240)); put("source_page_ids", strings(listOfNotNull(r.sourcePageId?.toString())))
                put("recorded_at", r.generatedAt?.let(::iso)); put("pending", false)
            }
        })
        page.sections = null
        page.aliases = listOf(kw.lowercase()).filter { it != kw }
        page.updatedAt = now()
        page.editCount++
    }
    // Related concepts: ones quoted in the same sentences.
    for ((kw, hits) in mentions) {
        val page = pages[keep.getValue(slug(kw))] ?: continue
        val others = mentions.keys.filter { o -> o != kw && hits.any { it.second.contains(o, ignoreCase = true) } }
        page.links = others.associate { keep.getValue(slug(it)) to "related_to" } +
            hits.mapNotNull { it.first.sourcePageId }.distinct().associateWith { "mentioned_in" }
        if (others.isNotEmpty()) page.bodyMd += "\n\n## Related\n\n" + others.joinToString("\n") { "- [[page:${keep[slug(it)]}|$it]]" }
    }
    kb.pages.values.filter { it !in keep.values }.forEach { pages.remove(it) }
    kb.pages.clear(); kb.pages.putAll(keep)
    for (r in kbRecords(kb)) {
        r.sourcePageId?.let(pages::get)?.let { renderSourcePage(r, it) }
        r.wikiStatus[kb.id] = when (r.status) { "ready" -> "ready"; "failed" -> "failed"; else -> "pending" }
        change(r.owner, "record", r.id, "upsert")
    }
    publish(kb.owner, "wiki.updated", buildJsonObject { put("knowledge_base_id", kb.id.toString()); put("page_count", keep.size + recs.size) })
}

// ---------------------------------------------------------------- answers, documents, pictures

private class Passage(val rec: Rec, val sentence: String, val score: Int)

private fun BackendServer.passages(recs: List<Rec>, query: String): List<Passage> {
    val q = TextKit.tokens(query)
    return recs.flatMap { r -> TextKit.sentences(r.text).map { Passage(r, it, TextKit.overlap(q, it)) } }
        .filter { it.score > 0 }.sortedWith(compareByDescending<Passage> { it.score }.thenBy { it.sentence.length })
}

private fun cite(r: Rec) = r.sourcePageId?.let { " — [[page:$it|${r.title}]]" } ?: ""

/** The reply to [question]: the knowledge base's sentences that share words with it, each citing its page. */
private fun BackendServer.answer(kb: Kb, question: String, variant: Int): Triple<String, List<UUID>, Int> {
    val zh = TextKit.hasCjk(question)
    val q = TextKit.clip(question, 40)
    val recs = kbRecords(kb).filter { it.status == "ready" }
    val picked = passages(recs, question).take(3 + variant).let { if (variant % 2 == 1) it.reversed() else it }
    if (picked.isEmpty()) {
        val text = when {
            recs.isEmpty() && zh -> "「${kb.name}」里还没有整理好的资料,先添加几条记录再来问吧。"
            recs.isEmpty() -> "There are no ready records in “${kb.name}” yet — add a few and ask again."
            else -> {
                val covers = TextKit.keywords(recs.joinToString("\n") { it.text }, 5)
                if (zh) "在「${kb.name}」的 ${recs.size} 条资料里没有找到与「$q」相关的内容。这些资料主要涉及:${covers.joinToString("、")}。"
                else "I found nothing about “$q” in the ${recs.size} record(s) of “${kb.name}”. They mostly cover: ${covers.joinToString(", ")}."
            }
        }
        return Triple(text, emptyList(), 0)
    }
    val concepts = kb.pages.values.mapNotNull(pages::get).filter { question.contains(it.title, ignoreCase = true) }
    val text = buildString {
        append(if (zh) "根据「${kb.name}」里的资料,关于「$q」:\n\n" else "From your notes in “${kb.name}” about “$q”:\n\n")
        picked.forEach { append("- ").append(TextKit.clip(it.sentence, 300)).append(cite(it.rec)).append('\n') }
        if (concepts.isNotEmpty()) {
            append(if (zh) "\n相关知识页:" else "\nRelated pages: ").append(concepts.joinToString(" · ") { "[[page:${it.id}|${it.title}]]" })
        }
    }.trim()
    val cited = (picked.mapNotNull { it.rec.sourcePageId } + concepts.map { it.id }).distinct()
    return Triple(text, cited, picked.map { it.rec }.distinct().size)
}

private fun BackendServer.document(o: Output, kb: Kb, recs: List<Rec>): Pair<String, List<UUID>> {
    val zh = o.language == "zh"
    val n = when (o.docLength) { "short" -> 4; "long" -> 16; else -> 8 }
    val relevant = passages(recs, o.topic + " " + (o.extra ?: "")).take(n)
    val chosen = relevant.ifEmpty {
        recs.flatMap { r -> r.keyPoints.map { Passage(r, it, 0) } }.take(n)
    }
    val byRecord = chosen.groupBy { it.rec }
    val sources = byRecord.keys.toList()
    val md = buildString {
        append("# ").append(TextKit.clip(o.topic, 40)).append("\n\n")
        append(if (zh) "> 根据「${kb.name}」中的 ${sources.size} 条资料整理。\n\n" else "> Drawn from ${sources.size} record(s) in “${kb.name}”.\n\n")
        o.extra?.takeIf { it.isNotBlank() }?.let { append(if (zh) "> 要求:" else "> Focus: ").append(TextKit.clip(it, 200)).append("\n\n") }
        when (o.docType) {
            "report" -> {
                append(if (zh) "## 背景\n\n" else "## Background\n\n")
                append(sources.joinToString("\n") { "- " + (it.summary ?: it.title) }).append("\n\n")
                append(if (zh) "## 发现\n\n" else "## Findings\n\n")
                chosen.forEachIndexed { i, p -> append("${i + 1}. ").append(p.sentence).append(cite(p.rec)).append('\n') }
                append(if (zh) "\n## 来源\n\n" else "\n## Sources\n\n")
                sources.forEach { r -> append("- ").append(r.sourcePageId?.let { "[[page:$it|${r.title}]]" } ?: r.title).append('\n') }
            }
            "outline" -> byRecord.entries.forEachIndexed { i, (r, ps) ->
                append("${i + 1}. ").append(r.title).append(cite(r)).append('\n')
                ps.forEach { append("   - ").append(it.sentence).append('\n') }
            }
            "faq" -> {
                val words = TextKit.keywords(chosen.joinToString("\n") { it.sentence }, maxOf(2, n / 2))
                words.forEach { kw ->
                    val hits = chosen.filter { it.sentence.contains(kw, ignoreCase = true) }.take(2)
                    if (hits.isEmpty()) return@forEach
                    append(if (zh) "### 关于「$kw」,资料里怎么说?\n\n" else "### What do the notes say about $kw?\n\n")
                    hits.forEach { append(it.sentence).append(cite(it.rec)).append("\n\n") }
                }
            }
            else -> {
                append(if (zh) "## 概述\n\n" else "## Overview\n\n")
                append(chosen.take(2).joinToString(if (zh) "" else " ") { it.sentence }).append("\n\n")
                append(if (zh) "## 细节\n\n" else "## Details\n\n")
                byRecord.forEach { (r, ps) ->
                    append("### ").append(r.title).append("\n\n")
                    ps.forEach { append("- ").append(it.sentence).append('\n') }
                    r.sourcePageId?.let { append("\n").append(if (zh) "出处:" else "Source: ").append("[[page:$it|${r.title}]]\n") }
                    append('\n')
                }
            }
        }
    }.trim()
    return md to sources.mapNotNull { it.sourcePageId }
}

private fun BackendServer.runOutput(o: Output) {
    fun progress(round: Int, step: String, text: String) = publish(o.owner, "output.progress", buildJsonObject {
        put("output_id", o.id.toString()); put("attempt", 1); put("round", round); put("step", step)
        put("tool", if (round == 1) "search_records" else ""); put("query", o.topic); put("text", text)
    })
    val zh = o.language == "zh"
    Thread.sleep(300)
    val (kb, recs) = synchronized(lock) { val kb = o.kbId?.let(kbs::get); kb to (kb?.let { kbRecords(it).filter { r -> r.status == "ready" } } ?: emptyList()) }
    progress(1, "search", if (zh) "正在阅读「${kb?.name ?: o.kbName}」中的 ${recs.size} 条资料" else "Reading ${recs.size} record(s) in “${kb?.name ?: o.kbName}”")
    Thread.sleep(400)
    fun finish(block: () -> Unit) = synchronized(lock) {
        if (outputs[o.id] !== o) return@synchronized false
        block(); o.updatedAt = now(); change(o.owner, "output", o.id, "upsert"); true
    }
    if (kb == null || recs.isEmpty()) {
        if (finish { o.status = "failed"; o.failureCode = "no_materials" }) {
            publish(o.owner, "output.failed", buildJsonObject { put("output_id", o.id.toString()); put("failure_code", "no_materials") })
        }
        return
    }
    val (md, cited) = synchronized(lock) { document(o, kb, recs) }
    progress(2, if (o.type == "image") "draw" else "write", if (zh) "正在撰写,共 ${cited.size} 个出处" else "Writing from ${cited.size} source(s)")
    var png: ByteArray? = null
    if (o.type == "image") {
        val lines = md.lines().filter { it.startsWith("- ") || it.matches(Regex("^\\d+\\. .*")) }
            .map { it.substringAfter(' ').replace(Regex("\\s*—\\s*\\[\\[page:[^]]*]]"), "").replace(Regex("\\[\\[page:[^|]*\\|([^]]*)]]"), "$1") }
            .take(6).map { TextKit.clip(it, 110) }
        png = Pictures.poster(o.imageStyle, o.imageRatio, TextKit.clip(o.topic, 60), lines, "${kb.name} · ${recs.size} · ${LocalDate.now()}")
    }
    Thread.sleep(300)
    progress(3, "finalize", if (zh) "正在收尾" else "Finishing")
    Thread.sleep(200)
    val done = finish {
        o.status = "ready"; o.title = TextKit.clip(o.topic, 40); o.cited = cited
        if (png != null) {
            val t = "img_" + token()
            files[t] = "image/png" to png
            o.imageToken = t
            o.contentMd = null
        } else o.contentMd = md
    }
    if (done) publish(o.owner, "output.done", buildJsonObject { put("output_id", o.id.toString()) })
}

/** Streams the reply of [msg] to [question] as chat.progress and chat.delta events, then chat.done. */
private fun BackendServer.reply(msg: Msg, question: String, variant: Int) = background {
    val kbId = msg.kbId.toString()
    val zh = TextKit.hasCjk(question)
    fun alive() = synchronized(lock) { messages[msg.id] === msg && msg.status == "processing" }
    fun event(type: String, extra: JsonObject = JsonObject(emptyMap())) =
        publish(msg.owner, type, JsonObject(buildJsonObject { put("knowledge_base_id", kbId); put("message_id", msg.id.toString()) } + extra))
    Thread.sleep(200)
    val kbName = synchronized(lock) { kbs[msg.kbId]?.name } ?: return@background
    val words = TextKit.tokens(question).take(6).joinToString(" ")
    event("chat.progress", buildJsonObject {
        put("attempt", 1); put("round", 1); put("step", "search"); put("tool", "search_records"); put("query", words)
        put("text", if (zh) "正在「$kbName」里查找:$words" else "Searching “$kbName” for: $words")
    })
    val (text, cited, used) = synchronized(lock) { kbs[msg.kbId]?.let { answer(it, question, variant) } } ?: return@background
    Thread.sleep(300)
    if (!alive()) return@background
    event("chat.progress", buildJsonObject {
        put("attempt", 1); put("round", 2); put("step", "read"); put("tool", ""); put("query", words)
        put("text", if (zh) "读到 ${cited.size} 个相关出处,来自 $used 条资料" else "Found ${cited.size} relevant source(s) in $used record(s)")
    })
    Thread.sleep(200)
    var seq = 0
    for (m in Regex("(?s)\\[\\[[^\\]]*]]|[^\\[]{1,12}|\\[").findAll(text)) {
        synchronized(lock) { if (!alive()) return@background; msg.partial.append(m.value) }
        event("chat.delta", buildJsonObject { put("attempt", 1); put("seq", ++seq); put("text", m.value) })
        Thread.sleep(40)
    }
    val finished = synchronized(lock) {
        if (!alive()) return@synchronized false
        msg.content = text; msg.status = "ready"; msg.cited = cited; msg.updatedAt = now(); true
    }
    if (finished) event("chat.done")
}

// ---------------------------------------------------------------- routes

internal fun BackendServer.knowledgeRoutes(r: Router) {
    val base = "/api/v1"
    val kbPath = "$base/knowledge-bases/{knowledge_base_id}"

    r.get("$base/knowledge-bases") { call -> ok(kbList(kbs.values.filter { it.owner == call.me.uid })) }

    r.post("$base/knowledge-bases", idem = true) { call ->
        val name = call.json.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: invalid("name", "Please give the knowledge base a name", "请填写知识库名称")
        if (name.length > 10) invalid("name", "The name can have at most 10 characters", "名称最多 10 个字")
        val description = call.json.str("description")?.trim()?.takeIf { it.isNotEmpty() }
        if (description != null && description.length > 50) invalid("description", "The description can have at most 50 characters", "简介最多 50 个字")
        val limit = Plan.FREE.kbs!!
        if (kbs.values.count { it.owner == call.me.uid } >= limit) throw ApiErr(
            422, "KnowledgeBaseCountLimitExceeded", "You can have at most $limit knowledge bases", "最多可以建 $limit 个知识库",
            buildJsonObject { put("limit", limit) },
        )
        created(kbJson(createKb(call.me, name, description)))
    }

    r.patch(kbPath) { call ->
        val kb = ownKb(call)
        val name = call.json.str("name")?.trim()
        if (name != null && (name.isEmpty() || name.length > 10)) invalid("name", "The name must have 1–10 characters", "名称需为 1–10 个字")
        val description = call.json.str("description")?.trim()
        if (description != null && description.length > 50) invalid("description", "The description can have at most 50 characters", "简介最多 50 个字")
        if (name != null && name != kb.name) {
            kb.name = name
            kbRecords(kb).forEach { change(it.owner, "record", it.id, "upsert") }
        }
        if (call.json.containsKey("description")) kb.description = description?.takeIf { it.isNotEmpty() }
        ok(kbJson(kb))
    }

    r.delete(kbPath) { call ->
        val kb = ownKb(call)
        kbs.remove(kb.id)
        kbRecords(kb).forEach { rec ->
            rec.kbs.remove(kb.id); rec.wikiStatus.remove(kb.id); rec.updatedAt = now()
            change(rec.owner, "record", rec.id, "upsert")
        }
        kb.pages.values.forEach { pages.remove(it) }
        messages.values.removeIf { it.kbId == kb.id }
        outputs.values.filter { it.kbId == kb.id }.forEach { o -> o.kbId = null; change(o.owner, "output", o.id, "upsert") }
        records.values.filter { it.owner == kb.owner && it.status == "ready" }.forEach { rec -> rec.sourcePageId?.let(pages::get)?.let { renderSourcePage(rec, it) } }
        noContent()
    }

    r.get("$kbPath/records") { call -> ok(page(kbRecords(ownKb(call)), call, { it.order }) { recordItem(it) }) }

    r.get("$kbPath/graph") { call ->
        val kb = ownKb(call)
        val nodes = (kb.pages.values.mapNotNull(pages::get) +
            kbRecords(kb).filter { it.status == "ready" }.mapNotNull { rec -> rec.sourcePageId?.let(pages::get) }).distinctBy { it.id }
        val shown = nodes.take(200)
        val ids = shown.map { it.id }.toSet()
        val edges = shown.flatMap { p -> p.links.filterKeys { it in ids }.map { (to, rel) -> Triple(p, to, rel) } }
            .distinctBy { (p, to, _) -> setOf(p.id, to) }
        ok(buildJsonObject {
            put("nodes", JsonArray(shown.map { it.listItem() }))
            put("edges", JsonArray(edges.map { (p, to, rel) ->
                buildJsonObject {
                    put("id", UUID.nameUUIDFromBytes("${p.id}>$to".toByteArray()).toString())
                    put("from_page_id", p.id.toString()); put("to_page_id", to.toString()); put("relation_type", rel)
                    put("note", null as String?); put("created_at", iso(p.updatedAt))
                }
            }))
            put("truncated", nodes.size > shown.size)
        })
    }

    r.get("$base/wiki/pages/{page_id}") { call ->
        val page = pages[call.uuid("page_id", "WikiPageNotFound")]?.takeIf { it.owner == call.me.uid }
            ?: throw ApiErr(404, "WikiPageNotFound", "That wiki page does not exist", "知识页不存在")
        ok(page.detail())
    }

    // ---- outputs ----

    r.post("$kbPath/outputs", idem = true) { call ->
        val kb = ownKb(call)
        val u = call.me
        val j = call.json
        fun option(field: String, value: String?, allowed: List<Opt>, default: String): String {
            val v = value ?: default
            if (allowed.none { it.key == v } || v in withdrawnOutputOptions) throw ApiErr(
                422, "InvalidOutputOption", "“$v” is not an offered $field", "「$v」不是可选的选项",
                buildJsonObject { put("field", field); put("value", v) },
            )
            return v
        }
        val type = j.str("output_type")
        if (type != "doc" && type != "image") throw ApiErr(422, "InvalidOutputType", "Only documents and pictures can be made here", "暂不支持这种作品类型")
        val topic = j.str("topic")?.trim()?.takeIf { it.isNotEmpty() } ?: invalid("topic", "Please give a topic", "请填写主题")
        if (topic.length > 800) invalid("topic", "The topic is too long", "主题太长")
        val extra = j.str("extra_instructions")?.trim()?.takeIf { it.isNotEmpty() }
        if (extra != null && extra.length > 5000) invalid("extra_instructions", "The instructions are too long", "补充要求太长")
        val language = option("language", j.str("language"), Options.languages, "zh")
        val doc = type == "doc"
        val docType = if (doc) option("doc_type", j.str("doc_type"), Options.docTypes, "summary") else null
        val docLength = if (doc) option("doc_length", j.str("doc_length"), Options.docLengths, "medium") else null
        val style = if (!doc) option("image_style", j.str("image_style"), Options.imageStyles, "minimal") else null
        val ratio = if (!doc) option("image_ratio", j.str("image_ratio"), Options.ratios, "1:1") else null
        if (doc) checkQuota(u, "docs", Plan.FREE.docs!!, "output_docs_daily") else checkQuota(u, "images", Plan.FREE.images!!, "output_images_daily")
        count(u, if (doc) "docs" else "images")
        val o = Output(UUID.randomUUID(), u.uid, order(), kb.id, kb.name, type, topic, language, docType, docLength, style, ratio, extra, now())
        outputs[o.id] = o
        change(u.uid, "output", o.id, "upsert")
        background { runOutput(o) }
        accepted(buildJsonObject { put("output_id", o.id.toString()); put("task_id", "task_${o.id}") })
    }

    r.get("$kbPath/outputs") { call ->
        val kb = ownKb(call)
        ok(page(outputs.values.filter { it.kbId == kb.id }.sortedByDescending { it.order }, call, { it.order }) { it.listItem() })
    }
    r.get("$base/outputs") { call ->
        ok(page(outputs.values.filter { it.owner == call.me.uid }.sortedByDescending { it.order }, call, { it.order }) { it.listItem() })
    }
    r.get("$base/outputs/{output_id}") { call -> ok(outputDetail(ownOutput(call), call.base)) }
    r.delete("$base/outputs/{output_id}") { call ->
        val o = ownOutput(call)
        outputs.remove(o.id)
        o.imageToken?.let(files::remove)
        change(o.owner, "output", o.id, "delete")
        noContent()
    }

    // ---- search ----

    r.get("$base/search/outputs") { call ->
        val q = call.query["q"]?.trim() ?: ""
        val hits = if (q.isEmpty()) emptyList() else outputs.values.filter { o ->
            o.owner == call.me.uid && listOfNotNull(o.title, o.topic, o.contentMd).any { it.contains(q, ignoreCase = true) }
        }.sortedByDescending { it.order }
        ok(page(hits, call, { it.order }) { it.listItem() })
    }
    r.get("$base/search/knowledge-bases") { call ->
        val q = call.query["q"]?.trim() ?: ""
        ok(kbList(if (q.isEmpty()) emptyList() else kbs.values.filter { kb ->
            kb.owner == call.me.uid && listOfNotNull(kb.name, kb.description).any { it.contains(q, ignoreCase = true) }
        }))
    }

    // ---- chat ----

    fun busy(kb: Kb) {
        if (messages.values.any { it.kbId == kb.id && it.status == "processing" }) {
            throw ApiErr(409, "ChatBusy", "A reply is still being written", "上一条回复还在生成中")
        }
    }

    r.get("$kbPath/chat/messages") { call ->
        val kb = ownKb(call)
        val list = messages.values.filter { it.kbId == kb.id && !it.superseded }.sortedByDescending { it.order }
        ok(page(list, call, { it.order }) { msgJson(it) })
    }

    r.post("$kbPath/chat/messages", idem = true) { call ->
        val kb = ownKb(call)
        val u = call.me
        val content = call.json.str("content")?.trim()?.takeIf { it.isNotEmpty() } ?: invalid("content", "The message is empty", "消息为空")
        if (content.length > 2000) invalid("content", "The message is too long", "消息太长")
        busy(kb)
        checkQuota(u, "chat", Plan.FREE.chat!!, "chat_daily")
        count(u, "chat")
        val question = Msg(UUID.randomUUID(), kb.id, u.uid, order(), "user", now()).apply { this.content = content }
        val answer = Msg(UUID.randomUUID(), kb.id, u.uid, order(), "assistant", now()).apply { status = "processing"; questionId = question.id }
        messages[question.id] = question
        messages[answer.id] = answer
        reply(answer, content, 0)
        accepted(buildJsonObject {
            put("user_message_id", question.id.toString()); put("message_id", answer.id.toString()); put("task_id", "task_${answer.id}")
        })
    }

    r.get("$kbPath/chat/messages/{message_id}") { call -> val kb = ownKb(call); ok(msgJson(ownMessage(call, kb))) }

    r.post("$kbPath/chat/messages/{message_id}/cancel") { call ->
        val kb = ownKb(call)
        val m = ownMessage(call, kb)
        if (m.role != "assistant" || m.status != "processing") throw ApiErr(409, "ChatNotCancellable", "This reply has already finished", "这条回复已经结束,无法停止")
        m.status = "cancelled"; m.content = m.partial.toString().ifEmpty { null }; m.updatedAt = now()
        publish(m.owner, "chat.cancelled", buildJsonObject { put("knowledge_base_id", kb.id.toString()); put("message_id", m.id.toString()) })
        ok(buildJsonObject { put("message_id", m.id.toString()); put("status", "cancelled") })
    }

    r.post("$kbPath/chat/messages/{message_id}/regenerate", idem = true) { call ->
        val kb = ownKb(call)
        val u = call.me
        val target = ownMessage(call, kb)
        val latest = messages.values.filter { it.kbId == kb.id && it.role == "assistant" && !it.superseded }.maxByOrNull { it.order }
        if (target !== latest || target.status == "processing") {
            throw ApiErr(409, "ChatRegenerateNotAllowed", "Only the latest finished reply can be written again", "只能重新生成最后一条已完成的回复")
        }
        busy(kb)
        checkQuota(u, "chat", Plan.FREE.chat!!, "chat_daily")
        count(u, "chat")
        val question = target.questionId?.let(messages::get)?.content ?: ""
        target.superseded = true; target.updatedAt = now()
        val variant = messages.values.count { it.questionId == target.questionId && it.superseded }
        val next = Msg(UUID.randomUUID(), kb.id, u.uid, order(), "assistant", now()).apply { status = "processing"; questionId = target.questionId }
        messages[next.id] = next
        reply(next, question, variant)
        accepted(buildJsonObject {
            put("message_id", next.id.toString()); put("task_id", "task_${next.id}"); put("superseded_message_id", target.id.toString())
        })
    }
}
