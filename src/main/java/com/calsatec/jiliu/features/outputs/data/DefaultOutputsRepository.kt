/*
 * Wraps the outputs and meta HTTP APIs and turns each Retrofit call into a sealed result type or a
 * label map, so callers never see raw responses or exceptions. Every public method follows the
 * same path. String ids are parsed to UUID before any request is sent. The call runs inside
 * runCatching. Coroutine cancellation is rethrown. Other thrown errors become a failure with no
 * error details. A successful response with a body becomes the loaded or accepted case. Anything
 * else is parsed into an API error by toApiError. createOutput is the one method that may call the
 * server twice, reusing the caller's idempotency key.
 */
package com.calsatec.jiliu.features.outputs.data

import com.calsatec.jiliu.api.apis.MetaApi
import com.calsatec.jiliu.api.apis.OutputsApi
import com.calsatec.jiliu.api.models.OutputCreateIn
import com.calsatec.jiliu.api.models.OutputDocOptionsOut
import com.calsatec.jiliu.api.models.OutputImageOptionsOut
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import retrofit2.Response
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds only the two injected API clients and no mutable state, so sharing one instance between
 * concurrent callers does not mix their requests.
 */
@Singleton
class DefaultOutputsRepository
    @Inject
    constructor(
        private val outputsApi: OutputsApi,
        private val metaApi: MetaApi,
    ) : OutputsRepository {
        // A thrown request gives Failed(null). A 2xx response with a body gives Loaded. Every
        // other case, including a 2xx whose body is null, drops through to Failed carrying the
        // parsed error.
        override suspend fun fetchPage(
            cursor: String?,
            limit: Int,
        ): OutputsPageResult =
            runCatching { outputsApi.listOutputsApiV1OutputsGet(cursor, limit) }
                .onFailure {
                    // runCatching catches everything, including CancellationException, so it is
                    // rethrown here to keep cancellation working instead of reporting it as a
                    // network failure.
                    if (it is CancellationException) throw it
                    JiLiuLog.w(TAG, "拉输出列表的请求没发出去", it)
                }
                .getOrNull()
                ?.let { response ->
                    if (response.isSuccessful) {
                        // The return inside let leaves fetchPage itself, so the error lines below
                        // only run when no body was returned.
                        response.body()?.let { return OutputsPageResult.Loaded(it) }
                    }
                    val error = response.toApiError()
                    JiLiuLog.w(TAG, "拉输出列表失败 HTTP ${error.status} code=${error.code}")
                    OutputsPageResult.Failed(error)
                }
                ?: OutputsPageResult.Failed(null)

        // 手机上的知识库 id 是字符串;解不动就当失败处理,别把一串非法的东西发到服务端
        override suspend fun fetchKnowledgeBasePage(
            knowledgeBaseId: String,
            cursor: String?,
            limit: Int,
        ): OutputsPageResult {
            // UUID.fromString throws IllegalArgumentException on a malformed string, which becomes
            // Failed(null) before any request is made; no cancellation check is needed because the
            // parse does not suspend.
            val parsedKnowledgeBaseId =
                runCatching { UUID.fromString(knowledgeBaseId) }
                    .onFailure { JiLiuLog.w(TAG, "拉库内输出时知识库 id 解不动,当失败处理", it) }
                    .getOrNull()
                    ?: return OutputsPageResult.Failed(null)
            return runCatching {
                outputsApi.listKnowledgeBaseOutputsApiV1KnowledgeBasesKnowledgeBaseIdOutputsGet(
                    parsedKnowledgeBaseId,
                    cursor,
                    limit,
                )
            }
                .onFailure {
                    if (it is CancellationException) throw it
                    JiLiuLog.w(TAG, "拉库内输出的请求没发出去 kbId=$knowledgeBaseId", it)
                }
                .getOrNull()
                ?.let { response ->
                    if (response.isSuccessful) {
                        response.body()?.let { return OutputsPageResult.Loaded(it) }
                    }
                    val error = response.toApiError()
                    JiLiuLog.w(
                        TAG,
                        "拉库内输出失败 kbId=$knowledgeBaseId 有没有带游标=${cursor != null} HTTP ${error.status} code=${error.code}",
                    )
                    // Only this error code maps to NotFound, giving the caller a separate result
                    // from the generic Failed used for every other HTTP error.
                    if (error.code == ErrorCodes.KNOWLEDGE_BASE_NOT_FOUND) {
                        OutputsPageResult.NotFound
                    } else {
                        OutputsPageResult.Failed(error)
                    }
                }
                ?: OutputsPageResult.Failed(null)
        }

        // Any failure, thrown or HTTP, yields an empty map rather than an error, so this method
        // cannot report why the labels are missing.
        override suspend fun docTypeLabels(): Map<String, String> =
            runCatching { metaApi.outputDocOptionsApiV1MetaOutputDocOptionsGet() }
                .onFailure {
                    if (it is CancellationException) throw it
                    JiLiuLog.w(TAG, "拉文稿类型选项的请求没发出去,label 降级显示 key 原文", it)
                }
                .getOrNull()
                ?.let { response ->
                    val options = response.body()
                    // Both conditions are required; a 2xx response with a null body is logged as
                    // an error and yields an empty map.
                    if (response.isSuccessful && options != null) {
                        // associate keeps the last label when keys repeat, e.g. entries (a, X)
                        // then (a, Y) give the map a→Y.
                        return options.docTypes.associate { it.key to it.label }
                    }
                    val error = response.toApiError()
                    JiLiuLog.w(
                        TAG,
                        "拉文稿类型选项失败 HTTP ${error.status} code=${error.code},label 降级显示 key 原文",
                    )
                    emptyMap()
                }
                ?: emptyMap()

        // style 拿不到就空映射,风格回退显示 key 原文
        override suspend fun imageStyleLabels(): Map<String, String> =
            runCatching { metaApi.outputImageOptionsApiV1MetaOutputImageOptionsGet() }
                .onFailure {
                    if (it is CancellationException) throw it
                    JiLiuLog.w(TAG, "拉图片风格选项的请求没发出去,label 降级显示 key 原文", it)
                }
                .getOrNull()
                ?.let { response ->
                    val options = response.body()
                    if (response.isSuccessful && options != null) {
                        // Same mapping as docTypeLabels but built from styles; repeated keys again
                        // keep the last label.
                        return options.styles.associate { it.key to it.label }
                    }
                    val error = response.toApiError()
                    JiLiuLog.w(
                        TAG,
                        "拉图片风格选项失败 HTTP ${error.status} code=${error.code},label 降级显示 key 原文",
                    )
                    emptyMap()
                }
                ?: emptyMap()

        // Follows the fetchPage flow after the id is parsed, with OUTPUT_NOT_FOUND mapped to
        // NotFound instead of Failed.
        override suspend fun fetchDetail(outputId: String): OutputDetailResult {
            val parsedOutputId =
                runCatching { UUID.fromString(outputId) }
                    .onFailure { JiLiuLog.w(TAG, "拉输出详情时 id 解不动,当失败处理", it) }
                    .getOrNull()
                    ?: return OutputDetailResult.Failed(null)
            return runCatching { outputsApi.getOutputApiV1OutputsOutputIdGet(parsedOutputId) }
                .onFailure {
                    if (it is CancellationException) throw it
                    JiLiuLog.w(TAG, "拉输出详情的请求没发出去 outputId=$outputId", it)
                }
                .getOrNull()
                ?.let { response ->
                    if (response.isSuccessful) {
                        response.body()?.let { return OutputDetailResult.Loaded(it) }
                    }
                    val error = response.toApiError()
                    JiLiuLog.w(
                        TAG,
                        "拉输出详情失败 outputId=$outputId HTTP ${error.status} code=${error.code}",
                    )
                    if (error.code == ErrorCodes.OUTPUT_NOT_FOUND) {
                        OutputDetailResult.NotFound
                    } else {
                        OutputDetailResult.Failed(error)
                    }
                }
                ?: OutputDetailResult.Failed(null)
        }

        // Calls the same endpoint as docTypeLabels but keeps the full model and the error, instead
        // of reducing them to labels or an empty map.
        override suspend fun docOptions(): OutputOptionsResult<OutputDocOptionsOut> =
            fetchOptions("文稿生成选项") { metaApi.outputDocOptionsApiV1MetaOutputDocOptionsGet() }

        override suspend fun imageOptions(): OutputOptionsResult<OutputImageOptionsOut> =
            fetchOptions("一图概览生成选项") {
                metaApi.outputImageOptionsApiV1MetaOutputImageOptionsGet()
            }

        override suspend fun createOutput(
            knowledgeBaseId: String,
            payload: OutputCreateIn,
            idempotencyKey: String?,
        ): CreateOutputResult {
            val parsedKnowledgeBaseId =
                runCatching { UUID.fromString(knowledgeBaseId) }
                    .onFailure { JiLiuLog.w(TAG, "提交生成时知识库 id 解不动,当失败处理", it) }
                    .getOrNull()
                    ?: return CreateOutputResult.Failed(null)
            // Only a Failed result whose error code is IDEMPOTENCY_IN_FLIGHT leads to a retry;
            // Accepted, other codes, and Failed(null) (whose code is null) are returned as is.
            val first = postCreate(parsedKnowledgeBaseId, payload, idempotencyKey)
            // 同一个 key 在任务还在途 → 等一小会儿再试一次。注意:重试必须原样复用同一个 key
            if ((first as? CreateOutputResult.Failed)?.error?.code != ErrorCodes.IDEMPOTENCY_IN_FLIGHT) {
                return first
            }
            JiLiuLog.i(TAG, "上一次提交还在后端跑着,${RETRY_DELAY_MILLIS}ms 后用同一个幂等键再试一次")
            // delay suspends and can be cancelled; cancelling during the wait throws out of
            // createOutput without a second request.
            delay(RETRY_DELAY_MILLIS)
            // The second result is returned whatever it is, so the call is retried at most once
            // even if the key is still in flight.
            return postCreate(parsedKnowledgeBaseId, payload, idempotencyKey)
        }

        override suspend fun deleteOutput(outputId: String): DeleteOutputResult {
            val parsedOutputId =
                runCatching { UUID.fromString(outputId) }
                    .onFailure { JiLiuLog.w(TAG, "删输出时 id 解不动,当失败处理", it) }
                    .getOrNull()
                    ?: return DeleteOutputResult.Failed(null)
            // Unlike the fetch methods, the response body is never read, so any 2xx counts as
            // Done.
            return runCatching { outputsApi.deleteOutputApiV1OutputsOutputIdDelete(parsedOutputId) }
                .onFailure {
                    if (it is CancellationException) throw it
                    JiLiuLog.w(TAG, "删输出的请求没发出去 outputId=$outputId", it)
                }
                .getOrNull()
                ?.let { response ->
                    if (response.isSuccessful) {
                        return DeleteOutputResult.Done
                    }
                    val error = response.toApiError()
                    // 要删的东西本来就不在了——服务端的终态和用户意图一致,当删成功处理
                    if (error.code == ErrorCodes.OUTPUT_NOT_FOUND) {
                        JiLiuLog.i(TAG, "要删的输出本来就不在了,当删成功处理 outputId=$outputId")
                        return DeleteOutputResult.Done
                    }
                    // Reached for every non-2xx except OUTPUT_NOT_FOUND, which returned Done
                    // above.
                    JiLiuLog.w(
                        TAG,
                        "删输出失败 outputId=$outputId HTTP ${error.status} code=${error.code}",
                    )
                    DeleteOutputResult.Failed(error)
                }
                ?: DeleteOutputResult.Failed(null)
        }

        // Shared by docOptions and imageOptions. The label what only feeds log text, and the call
        // lambda supplies the response type T that is carried into the result.
        private suspend fun <T> fetchOptions(
            what: String,
            call: suspend () -> Response<T>,
        ): OutputOptionsResult<T> =
            runCatching { call() }
                .onFailure {
                    if (it is CancellationException) throw it
                    JiLiuLog.w(TAG, "拉${what}的请求没发出去", it)
                }
                .getOrNull()
                ?.let { response ->
                    val options = response.body()
                    // A 2xx response with a null body is treated as an error, as in the label
                    // methods.
                    if (response.isSuccessful && options != null) {
                        return OutputOptionsResult.Loaded(options)
                    }
                    val error = response.toApiError()
                    JiLiuLog.w(TAG, "拉${what}失败 HTTP ${error.status} code=${error.code}")
                    OutputOptionsResult.Failed(error)
                }
                ?: OutputOptionsResult.Failed(null)

        // Makes one create request. createOutput decides whether to call it again, passing the
        // same key and payload both times.
        private suspend fun postCreate(
            knowledgeBaseId: UUID,
            payload: OutputCreateIn,
            idempotencyKey: String?,
        ): CreateOutputResult =
            runCatching {
                outputsApi.createOutputApiV1KnowledgeBasesKnowledgeBaseIdOutputsPost(
                    knowledgeBaseId,
                    payload,
                    idempotencyKey,
                )
            }
                .onFailure {
                    if (it is CancellationException) throw it
                    JiLiuLog.w(TAG, "提交生成的请求没发出去", it)
                }
                .getOrNull()
                ?.let { response ->
                    val receipt = response.body()
                    if (response.isSuccessful && receipt != null) {
                        JiLiuLog.i(TAG, "生成已受理 类型=${payload.outputType} output_id=${receipt.outputId}")
                        // The id is turned into a String with toString, which is the form
                        // CreateOutputResult.Accepted carries.
                        return CreateOutputResult.Accepted(receipt.outputId.toString())
                    }
                    val error = response.toApiError()
                    JiLiuLog.w(
                        TAG,
                        "提交生成失败 类型=${payload.outputType} HTTP ${error.status} code=${error.code}",
                    )
                    CreateOutputResult.Failed(error)
                }
                ?: CreateOutputResult.Failed(null)

        // Builds the error from the status code, the error body text and the Retry-After header.
        // runCatching turns a failed body read into a null body instead of an exception. OkHttp's
        // string() consumes the body, so each response is converted at most once in every caller.
        private fun <T> Response<T>.toApiError() =
            parseApiError(
                code(),
                runCatching { errorBody()?.string() }.getOrNull(),
                headers()["Retry-After"],
            )

        private companion object {
            // Used as the log tag for every message this repository writes.
            const val TAG = "Outputs"
            // The single wait in milliseconds before the in-flight retry; raising it lengthens how
            // long createOutput can suspend.
            const val RETRY_DELAY_MILLIS = 800L
        }
    }
