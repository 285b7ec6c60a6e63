/*
 * Wraps the records and sync API clients so that each remote call returns a result value instead
 * of throwing. Most methods follow the same path. They first parse string ids into UUIDs where
 * needed, then call the API inside runCatching. A thrown exception becomes Failed with a null
 * error. A successful response (with a non-null body, except for deletion) becomes Loaded or Done,
 * and anything else becomes Failed carrying an ApiError built by toApiError. Some methods turn
 * specific backend error codes into NotFound or, for deletion, into success. The class keeps no
 * mutable state beyond the two injected clients.
 */
package com.calsatec.jiliu.features.records.data

import com.calsatec.jiliu.api.apis.RecordsApi
import com.calsatec.jiliu.api.apis.SyncApi
import com.calsatec.jiliu.api.models.RecordKnowledgeBasesPutIn
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * 连接后端 API 的实现。每个远程操作都是一个函数——HTTP 错误与网络故障在这里分类返回值，
 * 让调用方用 `when` 穷举。
 */
@Singleton
class DefaultRecordsRepository @Inject constructor(
    private val recordsApi: RecordsApi,
    private val syncApi: SyncApi,
) : RecordsRepository {

    /**
     * 拉记录列表的一页。成功返回这一页,报错给结构化失败。
     */
    override suspend fun fetchRecordsPage(cursor: String?, limit: Int): RecordsPageResult {
        // Any exception thrown while sending or receiving becomes Failed with a null error, so
        // a null error means no HTTP response came back at all.
        val response = runCatching { recordsApi.listRecordsApiV1RecordsGet(cursor = cursor, limit = limit) }
            .onFailure {
                // runCatching also catches CancellationException, so it is rethrown here to let
                // the calling coroutine's cancellation propagate instead of being reported as a
                // failed fetch.
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "拉记录列表的请求没发出去", it)
            }
            .getOrNull()
            ?: return RecordsPageResult.Failed(error = null)

        val body = response.body()
        // A 2xx response whose body is null is not treated as loaded. It falls into the else
        // branch, where toApiError gets the success status code and no error body.
        return if (response.isSuccessful && body != null) {
            RecordsPageResult.Loaded(body)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(TAG, "拉记录列表失败 HTTP ${error.status} code=${error.code}")
            RecordsPageResult.Failed(error = error)
        }
    }

    /** 拉增量变更的一页。 */
    override suspend fun fetchChanges(cursor: String?, limit: Int): SyncChangesResult {
        // This has the same shape as fetchRecordsPage but uses the sync endpoint. Cursor and limit
        // are passed through unchanged, so the caller owns the paging position.
        val response = runCatching { syncApi.getSyncChangesApiV1SyncChangesGet(cursor = cursor, limit = limit) }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "拉增量变更的请求没发出去", it)
            }
            .getOrNull()
            ?: return SyncChangesResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            SyncChangesResult.Loaded(body)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(TAG, "拉增量变更失败 HTTP ${error.status} code=${error.code}")
            SyncChangesResult.Failed(error = error)
        }
    }

    /**
     * 重挂记录的知识库归属。任一知识库 id 或记录 id 解不成 UUID 就当失败处理,不发请求。
     * [idempotencyKey] 原样带给后端。
     */
    override suspend fun setKnowledgeBases(
        recordId: String,
        knowledgeBaseIds: List<String>,
        idempotencyKey: String?,
    ): SetKnowledgeBasesResult {
        // Knowledge base ids are parsed before the record id. If one of three ids is malformed,
        // the whole call fails before the record id is checked and before any request is sent. An
        // empty list parses to an empty list and is still sent.
        val parsedIds = runCatching { knowledgeBaseIds.map { UUID.fromString(it) } }
            .onFailure { JiLiuLog.w(TAG, "改归属时有解不动的知识库 id,当失败处理 recordId=$recordId", it) }
            .getOrNull() ?: return SetKnowledgeBasesResult.Failed(error = null)

        val id = runCatching { UUID.fromString(recordId) }
            .onFailure { JiLiuLog.w(TAG, "改归属时记录 id 解不动,当失败处理", it) }
            .getOrNull() ?: return SetKnowledgeBasesResult.Failed(error = null)

        // The parsed UUIDs go into the request body in input order, duplicates included. A null
        // idempotencyKey is passed through as null.
        val response = runCatching {
            recordsApi.setRecordKnowledgeBasesApiV1RecordsRecordIdKnowledgeBasesPut(
                recordId = id,
                recordKnowledgeBasesPutIn = RecordKnowledgeBasesPutIn(knowledgeBaseIds = parsedIds),
                idempotencyKey = idempotencyKey,
            )
        }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "改记录归属的请求没发出去 recordId=$recordId", it)
            }
            .getOrNull()
            ?: return SetKnowledgeBasesResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            JiLiuLog.d(
                TAG,
                "记录归属已改 recordId=$recordId 选了 ${parsedIds.size} 个库,触发一轮增量",
            )
            // Only the knowledge bases from the response body are returned, not the ids that were
            // sent.
            SetKnowledgeBasesResult.Done(knowledgeBases = body.knowledgeBases)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(
                TAG,
                "改记录归属失败 recordId=$recordId HTTP ${error.status} code=${error.code},面板保留,等用户重试(幂等键复用,后端不会重复执行)",
            )
            SetKnowledgeBasesResult.Failed(error = error)
        }
    }

    /**
     * 拉单条记录详情。记录 id 解不成 UUID 当失败处理;后端报 RecordNotFound 时返回 NotFound。
     */
    override suspend fun fetchRecordDetail(recordId: String): RecordDetailResult {
        // A malformed id returns Failed with a null error, the same as a network failure, so
        // callers cannot tell the two apart.
        val id = recordId.asUuid("拉详情") ?: return RecordDetailResult.Failed(error = null)
        // This and the other per-record calls below log under DETAIL_TAG, which keeps them apart
        // from the list, sync and knowledge-base logs.
        val response = runCatching { recordsApi.getRecordApiV1RecordsRecordIdGet(recordId = id) }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(DETAIL_TAG, "拉记录详情的请求没发出去 recordId=$recordId", it)
            }
            .getOrNull() ?: return RecordDetailResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            RecordDetailResult.Loaded(body)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(DETAIL_TAG, "拉记录详情失败 recordId=$recordId HTTP ${error.status} code=${error.code}")
            // NotFound is chosen on the parsed error code alone, whatever the HTTP status. Every
            // other code stays Failed with the error attached.
            if (error.code == ErrorCodes.RECORD_NOT_FOUND) RecordDetailResult.NotFound else RecordDetailResult.Failed(error = error)
        }
    }

    /**
     * 拉记录的总结正文。后端报 RecordSummaryNotFound 时返回 NotFound。
     */
    override suspend fun fetchRecordSummary(recordId: String): RecordSummaryResult {
        // A malformed id returns Failed with a null error before any request is made, which is the
        // same result as a network failure.
        val id = recordId.asUuid("拉总结正文") ?: return RecordSummaryResult.Failed(error = null)
        val response = runCatching { recordsApi.getRecordSummaryApiV1RecordsRecordIdSummaryGet(recordId = id) }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(DETAIL_TAG, "拉总结正文的请求没发出去 recordId=$recordId", it)
            }
            .getOrNull() ?: return RecordSummaryResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            RecordSummaryResult.Loaded(body)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(DETAIL_TAG, "拉总结正文失败 recordId=$recordId HTTP ${error.status} code=${error.code}")
            // Only the summary-specific code maps to NotFound. If the backend answers with
            // RECORD_NOT_FOUND for a missing record, the result is Failed, not NotFound.
            if (error.code == ErrorCodes.RECORD_SUMMARY_NOT_FOUND) RecordSummaryResult.NotFound else RecordSummaryResult.Failed(error = error)
        }
    }

    /**
     * 删记录。后端报 RecordNotFound 也当删成功处理 —— 要删的东西本来就不在了(幂等)。
     */
    override suspend fun deleteRecord(recordId: String): DeleteRecordResult {
        // A malformed id fails before any request is sent, so the not-found-counts-as-deleted rule
        // below never applies to it.
        val id = recordId.asUuid("删记录") ?: return DeleteRecordResult.Failed(error = null)
        val response = runCatching { recordsApi.deleteRecordApiV1RecordsRecordIdDelete(recordId = id) }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(DETAIL_TAG, "删记录的请求没发出去 recordId=$recordId", it)
            }
            .getOrNull() ?: return DeleteRecordResult.Failed(error = null)

        // Any 2xx response counts as deleted without the body being read. A bodiless success is
        // therefore Done here, while the fetch methods treat it as Failed.
        if (response.isSuccessful) {
            JiLiuLog.i(DETAIL_TAG, "记录已删除 recordId=$recordId")
            return DeleteRecordResult.Done
        }
        val error = response.toApiError()
        // For example, a 404 whose parsed code is RECORD_NOT_FOUND returns Done. Repeating a
        // delete that already went through also reports success.
        return if (error.code == ErrorCodes.RECORD_NOT_FOUND) {
            JiLiuLog.i(DETAIL_TAG, "要删的记录本来就不在了,当删成功处理 recordId=$recordId")
            DeleteRecordResult.Done
        } else {
            JiLiuLog.w(DETAIL_TAG, "删记录失败 recordId=$recordId HTTP ${error.status} code=${error.code}")
            DeleteRecordResult.Failed(error = error)
        }
    }

    // -- Small helpers -------------------------------------------------------------------------

    /** 记录 id 解成 UUID;解不动记一条日志并返回 null,当失败处理。 */
    private fun String.asUuid(what: String): UUID? =
        runCatching { UUID.fromString(this) }
            .onFailure { JiLiuLog.w(DETAIL_TAG, "$what 时记录 id 解不动,当失败处理", it) }
            .getOrNull()

    /** 错误响应 → 结构化错误;错误体读不出来时按空处理。 */
    private fun Response<*>.toApiError(): ApiError = parseApiError(
        status = code(),
        rawBody = runCatching { errorBody()?.string() }.getOrNull(),
        retryAfterHeader = headers()["Retry-After"],
    )

    private companion object {
        // Used by fetchRecordsPage, fetchChanges and setKnowledgeBases.
        const val TAG = "Records"
        // Used by the per-record detail, summary and delete calls, and by asUuid when an id cannot
        // be parsed.
        const val DETAIL_TAG = "RecordDetail"
    }
}
