/*
 * Turns the two knowledge-base detail API calls into sealed results, so callers never see
 * exceptions. Each fetch follows the same three steps: parse the id as a UUID, call the API, then
 * map the response. A successful response with a body becomes Loaded, the knowledge-base-not-found
 * error code becomes NotFound, and anything else becomes Failed. Failures that happen before any
 * response exists carry a null error, while coroutine cancellation is rethrown. The class keeps no
 * state besides the injected API.
 */
package com.calsatec.jiliu.features.knowledgebases.detail.data

import com.calsatec.jiliu.api.apis.KnowledgeBasesApi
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
 * 知识库详情的数据访问实现:把接口的响应收成 [KnowledgeBaseRecordsResult] / [KnowledgeBaseGraphResult]。
 */
@Singleton
class DefaultKnowledgeBaseDetailRepository @Inject constructor(
    private val api: KnowledgeBasesApi,
) : KnowledgeBaseDetailRepository {

    override suspend fun fetchRecordsPage(
        knowledgeBaseId: String,
        cursor: String?,
        limit: Int,
    ): KnowledgeBaseRecordsResult {
        // UUID.fromString throws on malformed text, so an id such as "abc" returns Failed(null)
        // without making any request.
        val id = runCatching { UUID.fromString(knowledgeBaseId) }
            .getOrElse { cause ->
                // id 不是合法 UUID 就当失败处理。
                JiLiuLog.w(TAG, "拉库内记录时知识库 id 解不动,当失败处理", cause)
                return KnowledgeBaseRecordsResult.Failed(error = null)
            }

        // runCatching also catches CancellationException, so the handler rethrows it; without
        // that, a cancelled caller would get a Failed result instead of being cancelled.
        val response = runCatching {
            api.listKnowledgeBaseRecordsApiV1KnowledgeBasesKnowledgeBaseIdRecordsGet(
                knowledgeBaseId = id,
                cursor = cursor,
                limit = limit,
            )
        }.getOrElse { cause ->
            if (cause is CancellationException) throw cause
            // 请求没发出去 —— 一律当失败。
            JiLiuLog.w(TAG, "拉库内记录的请求没发出去 kbId=$knowledgeBaseId", cause)
            return KnowledgeBaseRecordsResult.Failed(error = null)
        }

        val body = response.body()
        // A successful status with a null body, such as an empty 204, is not Loaded; it falls
        // through to the error mapping below.
        if (response.isSuccessful && body != null) {
            return KnowledgeBaseRecordsResult.Loaded(body)
        }
        // The error is built only after the success check, so the error body is read just for
        // failing responses.
        val apiError = response.toApiError()
        JiLiuLog.w(
            TAG,
            "拉库内记录失败 kbId=$knowledgeBaseId 有没有带游标=${cursor != null} " +
                "HTTP ${apiError.status} code=${apiError.code}",
        )
        // 错误码是知识库不存在时单独成 NotFound。
        return if (apiError.code == ErrorCodes.KNOWLEDGE_BASE_NOT_FOUND) {
            KnowledgeBaseRecordsResult.NotFound
        } else {
            KnowledgeBaseRecordsResult.Failed(apiError)
        }
    }

    override suspend fun fetchGraph(knowledgeBaseId: String): KnowledgeBaseGraphResult {
        val id = runCatching { UUID.fromString(knowledgeBaseId) }
            .getOrElse { cause ->
                // 同拉库内记录:id 不是合法 UUID 就当失败处理。
                JiLiuLog.w(TAG, "拉知识图谱时知识库 id 解不动,当失败处理", cause)
                return KnowledgeBaseGraphResult.Failed(error = null)
            }

        val response = runCatching {
            api.getKnowledgeBaseGraphApiV1KnowledgeBasesKnowledgeBaseIdGraphGet(id)
        }.getOrElse { cause ->
            if (cause is CancellationException) throw cause
            // 请求没发出去 —— 当失败(和记录拉不到一个做法)。
            JiLiuLog.w(TAG, "拉知识图谱的请求没发出去 kbId=$knowledgeBaseId", cause)
            return KnowledgeBaseGraphResult.Failed(error = null)
        }

        val body = response.body()
        if (response.isSuccessful && body != null) {
            // Logs only sizes and the truncated flag, not graph content.
            JiLiuLog.d(
                TAG,
                "拉到知识图谱 kbId=$knowledgeBaseId 节点 ${body.nodes.size} 个、边 ${body.edges.size} 条," +
                    "被上限裁过=${body.truncated}",
            )
            return KnowledgeBaseGraphResult.Loaded(body)
        }
        val apiError = response.toApiError()
        JiLiuLog.w(
            TAG,
            "拉知识图谱失败 kbId=$knowledgeBaseId HTTP ${apiError.status} code=${apiError.code}",
        )
        // 和记录那路一个道理:错误码是知识库不存在时单独成 NotFound。
        return if (apiError.code == ErrorCodes.KNOWLEDGE_BASE_NOT_FOUND) {
            KnowledgeBaseGraphResult.NotFound
        } else {
            KnowledgeBaseGraphResult.Failed(apiError)
        }
    }

    /** 失败响应做成 [ApiError]。 */
    private fun <T> Response<T>.toApiError(): ApiError {
        // Reading the error body can throw; runCatching turns that into null text, so
        // parseApiError still gets the status code and Retry-After header.
        val bodyText = runCatching { errorBody()?.string() }.getOrNull()
        return parseApiError(code(), bodyText, headers()["Retry-After"])
    }

    private companion object {
        const val TAG = "KbDetail"
    }
}
