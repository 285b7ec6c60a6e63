/*
 * Decides from one SSE event whether this knowledge base's record list should reload: ingest.ready
 * always triggers a reload, and wiki events do so only when their decoded payload names this base.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import com.calsatec.jiliu.networking.sse.SseEvent
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.serialization.json.Json

private const val TAG = "KbRecordsSse"
private const val WIKI_UPDATED = "wiki.updated"
private const val WIKI_FAILED = "wiki.failed"
private const val INGEST_READY = "ingest.ready"

/**
 * 判定知识库条目详情列表是否应随 SSE 事件刷新:
 *
 * - `ingest.ready` → 总刷新。
 * - `wiki.updated` / `wiki.failed` → 解析 data 取 `knowledge_base_id`,与本知识库匹配(忽略大小写)才刷新;
 *   缺失 / 解析不出 → 忽略。
 * - 其他事件 → false。
 */
fun shouldRefreshKbRecords(event: SseEvent, knowledgeBaseId: String, json: Json): Boolean =
    when (event.event) {
        INGEST_READY -> true
        WIKI_UPDATED, WIKI_FAILED -> {
            // runCatching stops malformed JSON from throwing, so a decode failure and a missing id
            // both end in the logged false branch.
            val payload = runCatching {
                json.decodeFromString(WikiEventPayload.serializer(), event.data)
            }
            // Example: a payload id "KB-1" matches "kb-1" and returns true, while a different id
            // returns false without logging.
            payload.getOrNull()?.knowledgeBaseId?.equals(knowledgeBaseId, ignoreCase = true) ?: run {
                val reason = payload.exceptionOrNull()?.javaClass?.simpleName ?: "缺 knowledge_base_id"
                JiLiuLog.d(TAG, "wiki 事件的 data 解析不了,忽略(等重连对账或 15 秒轮询):$reason")
                false
            }
        }
        else -> false
    }
