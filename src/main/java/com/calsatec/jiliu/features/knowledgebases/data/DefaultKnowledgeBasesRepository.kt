/*
 * Wraps each knowledge-base API call and reports failures as sealed results instead of throwing.
 * Every method follows the same path. It runs the Retrofit call inside runCatching and maps a
 * thrown exception to Failed(error = null). A response that is successful and has a body becomes
 * the success case; any other response goes through toApiError into Failed, carrying the parsed
 * ApiError. Delete differs in two ways: it needs no body, and it turns a parsed 404 into success.
 * The only state is the injected API, so the methods need no particular call order.
 */
package com.calsatec.jiliu.features.knowledgebases.data

import com.calsatec.jiliu.api.apis.KnowledgeBasesApi
import com.calsatec.jiliu.api.models.KnowledgeBaseCreateIn
import com.calsatec.jiliu.api.models.KnowledgeBaseUpdateIn
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * 知识库仓库实现,包一层 [KnowledgeBasesApi]。
 *
 * fetchAll:
 *   - 2xx → [KnowledgeBasesResult.Loaded],正常拿到列表。
 *   - 非 2xx 或网络异常 → [KnowledgeBasesResult.Failed]。
 *
 * create:
 *   - 2xx → [CreateKnowledgeBaseResult.Created]。
 *   - 非 2xx 或网络异常 → [CreateKnowledgeBaseResult.Failed]。
 *
 * delete:
 *   - 2xx 或 **404** → [DeleteKnowledgeBaseResult.Deleted]。404 说明目标本来就不在了,按删除成功处理。
 *   - 其他非 2xx 或网络异常 → [DeleteKnowledgeBaseResult.Failed]。
 *
 * 非 2xx 时都经 [parseApiError] 解析,塞到 Failed.error 里。
 */
@Singleton
class DefaultKnowledgeBasesRepository
@Inject
constructor(
    private val api: KnowledgeBasesApi,
) : KnowledgeBasesRepository {

    override suspend fun fetchAll(): KnowledgeBasesResult {
        val response = runCatching { api.listKnowledgeBasesApiV1KnowledgeBasesGet() }
            .onFailure {
                // runCatching also catches CancellationException; rethrowing it lets coroutine
                // cancellation propagate instead of being reported as a failed request.
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "拉知识库列表的请求没发出去", it)
            }
            .getOrNull() ?: return KnowledgeBasesResult.Failed(error = null)

        val body = response.body()
        // A 2xx with a null body does not count as success: it falls to the else branch, so an
        // empty 200 yields Failed built from status 200.
        return if (response.isSuccessful && body != null) {
            KnowledgeBasesResult.Loaded(
                items = body.knowledgeBases,
                maxPerRecord = body.maxPerRecord,
            )
        } else {
            val error = response.toApiError()
            JiLiuLog.w(
                TAG,
                "拉知识库列表失败 HTTP ${error.status} code=${error.code}",
            )
            KnowledgeBasesResult.Failed(error = error)
        }
    }

    override suspend fun create(
        name: String,
        description: String?,
        idempotencyKey: String?,
    ): CreateKnowledgeBaseResult {
        // Example: description "  notes " is sent as "notes", and "   " or null is sent as null;
        // name is passed untrimmed.
        val response = runCatching {
            api.createKnowledgeBaseApiV1KnowledgeBasesPost(
                knowledgeBaseCreateIn = KnowledgeBaseCreateIn(
                    name = name,
                    // trim 后为空字符串则传 null
                    description = description?.trim()?.takeIf { it.isNotEmpty() },
                ),
                idempotencyKey = idempotencyKey,
            )
        }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "建知识库的请求没发出去", it)
            }
            .getOrNull() ?: return CreateKnowledgeBaseResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            JiLiuLog.i(TAG, "知识库已创建 id=${body.id}")
            CreateKnowledgeBaseResult.Created(body)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(TAG, "建知识库失败 HTTP ${error.status} code=${error.code}")
            CreateKnowledgeBaseResult.Failed(error = error)
        }
    }

    override suspend fun update(
        knowledgeBaseId: String,
        name: String?,
        description: String,
    ): UpdateKnowledgeBaseResult {
        // UUID.fromString runs inside runCatching, so a knowledgeBaseId that is not a valid UUID
        // throws IllegalArgumentException. That exception is logged and ends as Failed(error =
        // null) with no request sent. Unlike create, the trimmed description is never turned into
        // null: "  " is sent as an empty string, while a null name is passed to the API as is.
        val response = runCatching {
            api.updateKnowledgeBaseApiV1KnowledgeBasesKnowledgeBaseIdPatch(
                knowledgeBaseId = UUID.fromString(knowledgeBaseId),
                knowledgeBaseUpdateIn = KnowledgeBaseUpdateIn(
                    name = name,
                    description = description.trim(),
                ),
            )
        }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "改知识库资料的请求没发出去", it)
            }
            .getOrNull() ?: return UpdateKnowledgeBaseResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            JiLiuLog.i(TAG, "知识库资料已更新 id=$knowledgeBaseId")
            UpdateKnowledgeBaseResult.Updated(body)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(TAG, "改知识库资料失败 HTTP ${error.status} code=${error.code}")
            UpdateKnowledgeBaseResult.Failed(error = error)
        }
    }

    override suspend fun delete(knowledgeBaseId: String): DeleteKnowledgeBaseResult {
        // As in update, an id that is not a valid UUID ends as Failed(error = null) before any
        // request goes out.
        val response = runCatching {
            api.deleteKnowledgeBaseApiV1KnowledgeBasesKnowledgeBaseIdDelete(
                knowledgeBaseId = UUID.fromString(knowledgeBaseId),
            )
        }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "删知识库的请求没发出去", it)
            }
            .getOrNull() ?: return DeleteKnowledgeBaseResult.Failed(error = null)

        // Only the status is checked here; the body of a successful delete is never read.
        if (response.isSuccessful) {
            JiLiuLog.i(TAG, "知识库已删除 id=$knowledgeBaseId")
            return DeleteKnowledgeBaseResult.Deleted
        }
        // The error body is parsed before the 404 check, so the branch below tests the status held
        // in the parsed ApiError rather than response.code().
        val error = response.toApiError()
        return when {
            error.status == HTTP_NOT_FOUND -> {
                // 目标已不在后端;对"删除"这个行为语义达成了,按成功处理。
                JiLiuLog.i(TAG, "要删的知识库本来就不在了 id=$knowledgeBaseId,按删成功处理")
                DeleteKnowledgeBaseResult.Deleted
            }
            else -> {
                JiLiuLog.w(TAG, "删知识库失败 HTTP ${error.status} code=${error.code}")
                DeleteKnowledgeBaseResult.Failed(error = error)
            }
        }
    }

    /** 非 2xx Response → [ApiError]。读 errorBody 和 Retry-After 交给 [parseApiError]。 */
    private fun <T> Response<T>.toApiError(): ApiError {
        val httpStatus = code()
        // errorBody().string() consumes the body stream, so each response should pass through here
        // once, and every caller does so at most once. A read failure or a missing error body
        // gives raw = null, leaving parseApiError with only the status and the Retry-After header.
        val raw = runCatching { errorBody()?.string() }.getOrNull()
        return parseApiError(
            status = httpStatus,
            rawBody = raw,
            retryAfterHeader = headers()["Retry-After"],
        )
    }

    private companion object {
        const val TAG = "KbRepo"
        /**
         * Used only by delete, to turn a missing target into Deleted.
         */
        const val HTTP_NOT_FOUND = 404
    }
}
