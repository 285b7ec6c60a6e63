// A stand-in for the app's backend, for local runs and tests: the in-memory data it keeps and how each
// item is written out as JSON (field names as the app's API models read them).
package stubs.backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.Instant
import java.util.UUID

internal val JSON = Json { ignoreUnknownKeys = true }

internal class User(val uid: Long, val phone: String, val createdAt: Instant) {
    var displayName: String? = null
    var gender: String? = null
    var birthYear: Int? = null
    var occupations: List<String>? = null
    var occupationsNote: String? = null
    var onboardingCompleted = false
    var deleted = false
    val changes = ArrayList<Change>()
    var changeSeq = 0
    var usageDay = ""
    val usage = HashMap<String, Int>()

    fun json() = buildJsonObject {
        put("id", uid); put("uid", uid); put("phone", phone)
        put("display_name", displayName); put("avatar_url", null as String?)
        put("gender", gender); put("birth_year", birthYear)
        put("membership_tier", "free")
        put("occupations", occupations?.let { l -> JsonArray(l.map(::JsonPrimitive)) } ?: JsonNull)
        put("occupations_note", occupationsNote)
        put("onboarding_completed", onboardingCompleted)
        put("created_at", iso(createdAt))
    }

    fun profile() = buildJsonObject {
        put("uid", uid); put("display_name", displayName); put("avatar_url", null as String?)
        put("gender", gender); put("birth_year", birthYear)
    }
}

/** One row of a user's change feed (`sync/changes`). */
internal class Change(val seq: Int, val entityType: String, val id: UUID, val op: String, val at: Instant)

internal class Otp(val code: String, val sentAt: Instant, val expiresAt: Instant, var attempts: Int = 0)
internal class Ticket(val phone: String, val expiresAt: Instant)
internal class AccessToken(val uid: Long, val expiresAt: Instant, val refresh: String)
internal class RefreshToken(val uid: Long, var used: Boolean = false)

/** Bytes handed to the stand-in by a presigned PUT (sources or feedback attachments). */
internal class Blob(
    val id: UUID, val owner: Long, val purpose: String, val filename: String, val contentType: String,
    val declaredSize: Int, val durationSeconds: Double?, val kind: String?, val token: String,
) {
    @Volatile var bytes: ByteArray? = null
    val category: String
        get() = contentType.substringBefore('/').let { if (it == "image" || it == "audio" || it == "video") it else "document" }
}

internal class Rec(val id: UUID, val sourceId: UUID, val owner: Long, val order: Long, val createdAt: Instant, val kind: String, var sourceType: String) {
    var title: String? = null
    var summary: String? = null
    var status = "processing"
    var failureCode: String? = null
    var updatedAt: Instant = createdAt
    var summaryStatus = "processing"
    var sourceUrl: String? = null
    var note: String = ""
    var html: String? = null
    var blob: Blob? = null
    var text = ""
    var keyPoints: List<String> = emptyList()
    var keywords: List<String> = emptyList()
    var generatedAt: Instant? = null
    var sourcePageId: UUID? = null
    val kbs = LinkedHashSet<UUID>()
    val wikiStatus = HashMap<UUID, String>()
}

internal class Kb(val id: UUID, val owner: Long, val order: Long, val createdAt: Instant, var name: String, var description: String?, val color: String) {
    /** slug → concept/entity page kept for this knowledge base. */
    val pages = LinkedHashMap<String, UUID>()
    var rebuildQueued = false
}

internal class Page(
    val id: UUID, val owner: Long, val kbId: UUID?, var pageType: String, var title: String, val slug: String,
    val recordId: UUID?, val createdAt: Instant,
) {
    var updatedAt: Instant = createdAt
    var bodyMd = ""
    var brief = ""
    var aliases: List<String> = emptyList()
    var sections: JsonObject? = null
    var facts: JsonArray? = null
    var editCount = 0
    /** Outgoing links: target page id → relation type. */
    var links: Map<UUID, String> = emptyMap()

    fun cited() = buildJsonObject { put("page_id", id.toString()); put("page_type", pageType); put("title", title) }

    fun listItem() = buildJsonObject {
        put("id", id.toString()); put("page_type", pageType); put("title", title); put("slug", slug)
        put("record_id", recordId?.toString()); put("created_at", iso(createdAt)); put("updated_at", iso(updatedAt))
        put("brief", brief); put("locked", false); put("body_stale", false)
    }

    fun detail() = JsonObject(listItem() + buildJsonObject {
        put("aliases", JsonArray(aliases.map(::JsonPrimitive)))
        put("body_md", bodyMd)
        put("sections", sections ?: JsonNull)
        put("edit_count", editCount)
        put("facts", facts ?: JsonNull)
    })
}

internal class Output(
    val id: UUID, val owner: Long, val order: Long, var kbId: UUID?, val kbName: String, val type: String, val topic: String,
    val language: String, val docType: String?, val docLength: String?, val imageStyle: String?, val imageRatio: String?,
    val extra: String?, val createdAt: Instant,
) {
    var title: String? = null
    var status = "processing"
    var failureCode: String? = null
    var updatedAt: Instant = createdAt
    var contentMd: String? = null
    var cited: List<UUID> = emptyList()
    var imageToken: String? = null

    fun listItem() = buildJsonObject {
        put("id", id.toString()); put("output_type", type); put("title", title); put("status", status)
        put("failure_code", failureCode); put("topic", topic); put("duration_seconds", null as Int?)
        put("doc_type", docType); put("image_style", imageStyle)
        put("knowledge_base_id", kbId?.toString()); put("knowledge_base_name", kbName)
        put("created_at", iso(createdAt)); put("updated_at", iso(updatedAt))
    }
}

internal class Msg(val id: UUID, val kbId: UUID, val owner: Long, val order: Long, val role: String, val createdAt: Instant) {
    var content: String? = null
    var status = "ready"
    var failureCode: String? = null
    var superseded = false
    var updatedAt: Instant = createdAt
    var cited: List<UUID> = emptyList()
    var questionId: UUID? = null
    /** Text streamed so far while the reply is running. */
    var partial = StringBuilder()
}

/** One line of the access log (see [BackendServer.requests]); [status] 0 = an event stream or no answer sent. */
data class LoggedRequest(val method: String, val path: String, val status: Int, val idempotencyKey: String?)

/** A feedback report as the stand-in received it (see [BackendServer.feedbacks]). */
data class StoredFeedback(
    val id: UUID,
    val uid: Long,
    val content: String,
    val contact: String?,
    val screenshots: List<ByteArray>,
    val log: ByteArray?,
    val logText: String?,
    val clientInfo: Map<String, String>,
    val createdAt: Instant,
    val body: JsonObject,
)

internal fun strings(list: List<String>) = buildJsonArray { list.forEach { add(JsonPrimitive(it)) } }
