/*
 * Turns a page id string into a WikiPageResult by parsing it as a UUID, calling the wiki API and
 * mapping the response. A malformed id or a request that throws gives Failed with a null error. A
 * non-2xx status or an empty body is parsed into an ApiError, and that error's code chooses
 * between NotFound and Failed.
 */
package com.calsatec.jiliu.features.wiki.data

import com.calsatec.jiliu.api.apis.WikiApi
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/** 真实实现：走 [WikiApi] 发只读请求拉一页详情。
 *
 * 失败从非 2xx 的 errorBody 抽错，``code == "WikiPageNotFound"`` 时回 [WikiPageResult.NotFound]，
 * 其它回 [WikiPageResult.Failed]。
 *
 * 接口收 ``UUID`` 类型——走 ``UUID.fromString`` 转、解不动就归 Failed。 */
@Singleton
class DefaultWikiRepository @Inject constructor(
    private val api: WikiApi,
) : WikiRepository {

    override suspend fun fetchPage(pageId: String): WikiPageResult {
        // fromString 解不动（pageId 不是 UUID 形）→ 归 Failed。
        val typedId = runCatching { UUID.fromString(pageId) }
            .onFailure {
                JiLiuLog.w(TAG, "Wiki 页 id 解不动,当失败处理", it)
            }.getOrNull() ?: return WikiPageResult.Failed(error = null)
        // runCatching would also catch coroutine cancellation, so onFailure rethrows it; a
        // cancelled load then ends instead of turning into Failed(null).
        val response = runCatching {
            api.getWikiPageApiV1WikiPagesPageIdGet(pageId = typedId)
        }.onFailure { failure ->
            if (failure is CancellationException) throw failure
            JiLiuLog.w(TAG, "拉 Wiki 页的请求没发出去 pageId=$pageId", failure)
        }.getOrElse { return WikiPageResult.Failed(error = null) }

        val body = response.body()
        // A 2xx response with a null body counts as an error too and goes through the same error
        // parsing as a non-2xx status.
        if (!response.isSuccessful || body == null) {
            val error = response.toApiError()
            JiLiuLog.w(TAG, "拉 Wiki 页失败 pageId=$pageId HTTP ${error.status} code=${error.code}")
            // 错误码为 WikiPageNotFound → NotFound；其它失败 → Failed。
            return if (error.code == ErrorCodes.WIKI_PAGE_NOT_FOUND) {
                WikiPageResult.NotFound
            } else {
                WikiPageResult.Failed(error)
            }
        }
        JiLiuLog.d(TAG, "拉到 Wiki 页 pageId=$pageId page_type=${body.pageType} 正文 ${body.bodyMd.length} 字")
        return WikiPageResult.Loaded(body)
    }

    /** 从非 2xx 的 [Response] 抽 [ApiError]——errorBody 读不到时按 null 交给 parseApiError。 */
    private fun <T> Response<T>.toApiError(): ApiError {
        // If reading the error body throws, the text becomes null, and parseApiError still gets
        // the status code and the Retry-After header.
        val bodyText = runCatching { errorBody()?.string() }.getOrNull()
        return parseApiError(code(), bodyText, headers()["Retry-After"])
    }

    private companion object {
        const val TAG = "WikiPage"
    }
}
