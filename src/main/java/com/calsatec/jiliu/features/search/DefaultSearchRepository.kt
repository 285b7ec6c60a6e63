/*
 * Runs one HTTP request per search collection through HomeApi and turns the response into a
 * SearchPageResult. Each public method gives fetch a call lambda and a mapper from the response
 * body to Loaded. fetch logs only the query length and whether a cursor was passed, then runs the
 * call. Coroutine cancellation is rethrown. Any other thrown exception becomes Failed(null). A
 * non-2xx response or a null body becomes Failed with an ApiError built from the status, the error
 * body and the Retry-After header.
 */
package com.calsatec.jiliu.features.search

import com.calsatec.jiliu.api.apis.HomeApi
import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.api.models.RecordListItemOut
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/** 搜索默认实现：3 个搜索集合的单次请求。 */
@Singleton
class DefaultSearchRepository @Inject constructor(
    private val homeApi: HomeApi,
) : SearchRepository {

    /**
     * paging is true only when a cursor is passed, so a first-page request logs false.
     */
    override suspend fun searchRecords(
        query: String,
        cursor: String?,
        limit: Int,
    ): SearchPageResult<RecordListItemOut> =
        fetch(
            what = "输入", query = query, paging = cursor != null,
            call = { homeApi.searchRecordsApiV1SearchGet(query, cursor, limit) },
            map = { SearchPageResult.Loaded(it.items, it.nextCursor) },
        )

    override suspend fun searchKnowledgeBases(query: String): SearchPageResult<KnowledgeBaseOut> =
        fetch(
            what = "知识库", query = query, paging = false,
            call = { homeApi.searchKnowledgeBasesApiV1SearchKnowledgeBasesGet(query) },
            // 知识库集合不分页，无再发请求路径。
            map = { SearchPageResult.Loaded(it.knowledgeBases, nextCursor = null) },
        )

    override suspend fun searchOutputs(
        query: String,
        cursor: String?,
        limit: Int,
    ): SearchPageResult<OutputListItemOut> =
        fetch(
            what = "输出", query = query, paging = cursor != null,
            call = { homeApi.searchOutputsApiV1SearchOutputsGet(query, cursor, limit) },
            map = { SearchPageResult.Loaded(it.items, it.nextCursor) },
        )

    /**
     * 单次请求：请求发不出去和被服务端拒绝都是**数据不可得**、
     * [SearchPageResult.Failed]。
     */
    private suspend fun <B, T> fetch(
        what: String,
        query: String,
        paging: Boolean,
        call: suspend () -> Response<B>,
        map: (B) -> SearchPageResult<T>,
    ): SearchPageResult<T> {
        // 搜索关键词属用户输入——只记长度与是否翻页。
        JiLiuLog.d(TAG, "搜${what} 关键词长度=${query.length} 是不是翻页=${paging}")
        val result = runCatching { call() }
        // runCatching also catches CancellationException, so it is rethrown here; otherwise a
        // cancelled search would be reported as a failed request and cancellation would not
        // propagate.
        result.exceptionOrNull()?.let { e ->
            if (e is CancellationException) throw e
            // 请求发不出去(无网、中断)：记事件与异常。
            JiLiuLog.w(TAG, "搜${what}的请求没发出去 关键词长度=${query.length}", e)
        }
        // When the call threw, there is no HTTP status to parse, so the error is null.
        val response = result.getOrNull() ?: return SearchPageResult.Failed(null)
        val body = response.body()
        // A 2xx response with no body also falls through to the failure path below.
        if (response.isSuccessful && body != null) {
            return map(body)
        }
        // 被 API 拒绝：响应体只问 code 字段；把请求上下文写全。
        val error = response.toApiError()
        JiLiuLog.w(
            TAG,
            "搜${what}失败 关键词长度=${query.length} 是不是翻页=$paging " +
                "HTTP ${error.status} code=${error.code}",
        )
        return SearchPageResult.Failed(error)
    }

    /** 错误信封解析；响应体读不出时按空体解析。 */
    private fun <T> Response<T>.toApiError(): ApiError {
        // Reading the error body can throw. Any failure yields null, which parseApiError receives
        // as the raw body. The body is a stream, so it is read once, here.
        val rawBody = runCatching {
            errorBody()?.string()
        }.getOrNull()
        return parseApiError(
            status = code(),
            rawBody = rawBody,
            retryAfterHeader = headers()["Retry-After"],
        )
    }

    private companion object {
        /** 日志分组名。 */
        const val TAG = "Search"
    }
}
