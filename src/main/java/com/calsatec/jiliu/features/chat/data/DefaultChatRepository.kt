/*
 * Implements the chat repository over the generated `ChatApi` by sending, regenerating,
 * cancelling, listing and fetching messages, and turning each Retrofit response into a sealed
 * result. Every public method follows the same path: it parses the string ids with `asUuid`, then
 * calls the API inside `runCatching`, rethrowing `CancellationException`. It then maps a thrown
 * error to `Failed(null)`, a 2xx response with a body to the success variant, and anything else to
 * an `ApiError` built by `toApiError`. Send and regenerate also pass through
 * `withIdempotencyRetry`, which may run the request a second time with the same key. The only
 * state held is the injected `api`.
 */
package com.calsatec.jiliu.features.chat.data

import com.calsatec.jiliu.api.apis.ChatApi
import com.calsatec.jiliu.api.models.ChatSendIn
import com.calsatec.jiliu.networking.ApiError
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
 * [ChatRepository] 的真实网络实现，直接调用生成的 [ChatApi]。
 *
 * 失败语义：成功且有响应体时拿结论；`ChatMessageNotFound` 落 NotFound，其余落 Failed；
 * 请求没发出去或 id 解析失败时落 Failed(null)。每个失败分支都用 `TAG` 打日志。
 */
@Singleton
class DefaultChatRepository @Inject constructor(
    private val api: ChatApi,
) : ChatRepository {

    // 只在 `IdempotencyInFlight`（同幂等键请求还在后端跑）时重试：等一会儿后用**同一个**幂等键再请求一次。
    override suspend fun sendMessage(
        knowledgeBaseId: String,
        content: String,
        idempotencyKey: String,
    ): ChatSendResult {
        // A malformed id returns before any request is made, so no network call and no retry
        // happen, and `asUuid` has already logged the failure.
        val kbId = knowledgeBaseId.asUuid(what = "发聊天消息") ?: return ChatSendResult.Failed(error = null)
        // `errorOf` extracts an error only from `Failed`, so an `Accepted` result yields null,
        // fails the in-flight check and is returned unchanged.
        return withIdempotencyRetry(
            onInFlight = {
                JiLiuLog.i(TAG, "上一次发送还在后端跑着,${RETRY_DELAY_MILLIS}ms 后用同一个幂等键再试一次")
            },
            errorOf = { (it as? ChatSendResult.Failed)?.error },
        ) {
            // `runCatching` also catches coroutine cancellation, so the `onFailure` block rethrows
            // `CancellationException`; otherwise a cancelled caller would receive `Failed(null)`
            // instead of being cancelled.
            val response = runCatching {
                api.sendChatMessageApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesPost(kbId, ChatSendIn(content), idempotencyKey)
            }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    JiLiuLog.w(TAG, "发聊天消息的请求没发出去 kbId=$knowledgeBaseId", error)
                }
                .getOrNull()
                ?: return@withIdempotencyRetry ChatSendResult.Failed(error = null)

            // Success needs both a 2xx status and a non-null body; a 2xx with no body falls into
            // the error branch, where Retrofit's `errorBody()` is null for successful responses,
            // so `parseApiError` gets the 2xx status with no raw text.
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // The replay flag comes only from the response header, so a replayed and a fresh
                // acceptance carry the same body type.
                ChatSendResult.Accepted(body, response.isIdempotencyReplay())
            } else {
                response.toApiError()
                    .also { error ->
                        JiLiuLog.w(TAG, "发聊天消息失败 kbId=$knowledgeBaseId HTTP ${error.status} code=${error.code}")
                    }
                    .let { ChatSendResult.Failed(error = it) }
            }
        }
    }

    /**
     * Follows the same steps as `sendMessage` but needs two ids; if either fails to parse, the
     * method returns `Failed(null)` before any request.
     */
    override suspend fun regenerate(knowledgeBaseId: String, messageId: String, idempotencyKey: String): ChatRegenerateResult {
        val kbId = knowledgeBaseId.asUuid(what = "重新生成回复") ?: return ChatRegenerateResult.Failed(error = null)
        val msgId = messageId.asUuid(what = "重新生成回复") ?: return ChatRegenerateResult.Failed(error = null)
        return withIdempotencyRetry(
            onInFlight = {
                JiLiuLog.i(TAG, "上一次重新生成还在后端跑着,${RETRY_DELAY_MILLIS}ms 后用同一个幂等键再试一次")
            },
            errorOf = { (it as? ChatRegenerateResult.Failed)?.error },
        ) {
            val response = runCatching {
                api.regenerateChatMessageApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesMessageIdRegeneratePost(kbId, msgId, idempotencyKey)
            }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    JiLiuLog.w(TAG, "重新生成的请求没发出去 kbId=$knowledgeBaseId", error)
                }
                .getOrNull()
                ?: return@withIdempotencyRetry ChatRegenerateResult.Failed(error = null)

            val body = response.body()
            // Uses the same rule as send: a non-null body on a 2xx status, with the replay flag
            // read from the header.
            if (response.isSuccessful && body != null) {
                ChatRegenerateResult.Accepted(body, response.isIdempotencyReplay())
            } else {
                response.toApiError()
                    .also { error -> JiLiuLog.w(TAG, "重新生成失败 kbId=$knowledgeBaseId HTTP ${error.status} code=${error.code}") }
                    .let { ChatRegenerateResult.Failed(error = it) }
            }
        }
    }

    /**
     * 执行 [block]；只有结果的错误码是 `IdempotencyInFlight` 时，才调用 [onInFlight]、
     * 等 [RETRY_DELAY_MILLIS] 后再执行一次 [block]（同一个幂等键）。其余结果原样返回。
     */
    private suspend fun <T> withIdempotencyRetry(
        onInFlight: () -> Unit,
        errorOf: (T) -> ApiError?,
        block: suspend () -> T,
    ): T {
        // `block` runs at most twice: the second result is returned as is, even if it again
        // carries the in-flight code.
        val first = block()
        // Example: if the first call returns `Failed` with code `IDEMPOTENCY_IN_FLIGHT`, the
        // method logs, waits 800 ms and calls again; `Failed(null)` or any other code returns the
        // first result immediately.
        return if (errorOf(first)?.code == ErrorCodes.IDEMPOTENCY_IN_FLIGHT) {
            onInFlight()
            // `delay` suspends and is cancellable, so cancelling the caller during the wait ends
            // the method without the second call.
            delay(RETRY_DELAY_MILLIS)
            block()
        } else {
            first
        }
    }

    /**
     * Cancel sends no idempotency key and never retries; a single attempt decides the result.
     */
    override suspend fun cancel(knowledgeBaseId: String, messageId: String): ChatCancelResult {
        val kbId = knowledgeBaseId.asUuid(what = "取消回复") ?: return ChatCancelResult.Failed(error = null)
        val msgId = messageId.asUuid(what = "取消回复") ?: return ChatCancelResult.Failed(error = null)
        val response = runCatching {
            api.cancelChatMessageApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesMessageIdCancelPost(kbId, msgId)
        }
            .onFailure { error ->
                if (error is CancellationException) throw error
                JiLiuLog.w(TAG, "取消回复的请求没发出去 kbId=$knowledgeBaseId", error)
            }
            .getOrNull()
            ?: return ChatCancelResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            ChatCancelResult.Cancelled(body)
        } else {
            val apiError = response.toApiError()
                .also { error -> JiLiuLog.w(TAG, "取消回复失败 kbId=$knowledgeBaseId HTTP ${error.status} code=${error.code}") }
            // Only two error codes get their own result variants; every other code, including ones
            // with a status the UI might handle, is wrapped in `Failed` with the parsed error.
            when (apiError.code) {
                ErrorCodes.CHAT_MESSAGE_NOT_FOUND -> ChatCancelResult.NotFound
                // 回复已是终态，无法再取消。
                ErrorCodes.CHAT_NOT_CANCELLABLE -> ChatCancelResult.NotCancellable
                else -> ChatCancelResult.Failed(error = apiError)
            }
        }
    }

    /**
     * `cursor` and `limit` are passed to the API unchecked; the failure log records only whether a
     * cursor was present, not its value.
     */
    override suspend fun fetchMessages(
        knowledgeBaseId: String,
        cursor: String?,
        limit: Int,
    ): ChatMessagesResult {
        val kbId = knowledgeBaseId.asUuid(what = "拉聊天消息") ?: return ChatMessagesResult.Failed(error = null)
        val response = runCatching {
            api.listChatMessagesApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesGet(kbId, cursor, limit)
        }
            .onFailure { error ->
                if (error is CancellationException) throw error
                JiLiuLog.w(TAG, "拉聊天消息的请求没发出去 kbId=$knowledgeBaseId", error)
            }
            .getOrNull()
            ?: return ChatMessagesResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            ChatMessagesResult.Loaded(body)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(
                TAG,
                "拉聊天消息失败 kbId=$knowledgeBaseId 有没有带游标=${cursor != null} " +
                    "HTTP ${error.status} code=${error.code}",
            )
            // Even this list call maps `CHAT_MESSAGE_NOT_FOUND` to `NotFound`; other codes go to
            // `Failed` with the parsed error.
            when (error.code) {
                ErrorCodes.CHAT_MESSAGE_NOT_FOUND -> ChatMessagesResult.NotFound
                else -> ChatMessagesResult.Failed(error = error)
            }
        }
    }

    /**
     * Fetches a single message by id; both ids must parse, and not-found is mapped the same way as
     * in the list call.
     */
    override suspend fun fetchMessage(
        knowledgeBaseId: String,
        messageId: String,
    ): ChatMessageResult {
        val kbId = knowledgeBaseId.asUuid(what = "拉聊天消息详情") ?: return ChatMessageResult.Failed(error = null)
        val msgId = messageId.asUuid(what = "拉聊天消息详情") ?: return ChatMessageResult.Failed(error = null)
        val response = runCatching {
            api.getChatMessageApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesMessageIdGet(kbId, msgId)
        }
            .onFailure { error ->
                if (error is CancellationException) throw error
                JiLiuLog.w(TAG, "拉聊天消息详情的请求没发出去 kbId=$knowledgeBaseId", error)
            }
            .getOrNull()
            ?: return ChatMessageResult.Failed(error = null)

        val body = response.body()
        return if (response.isSuccessful && body != null) {
            ChatMessageResult.Loaded(body)
        } else {
            val error = response.toApiError()
            JiLiuLog.w(TAG, "拉聊天消息详情失败 kbId=$knowledgeBaseId HTTP ${error.status} code=${error.code}")
            when (error.code) {
                ErrorCodes.CHAT_MESSAGE_NOT_FOUND -> ChatMessageResult.NotFound
                else -> ChatMessageResult.Failed(error = error)
            }
        }
    }

    /**
     * `UUID.fromString` throws on malformed text; the exception is caught, logged with the `what`
     * label naming the operation, and returned as null, which every caller turns into
     * `Failed(null)`.
     */
    private fun String.asUuid(what: String): UUID? = runCatching { UUID.fromString(this) }
        .onFailure { error ->
            JiLiuLog.w(TAG, "${what}时 id 解不动,当失败处理", error)
        }
        .getOrNull()

    /** 把失败响应解析成 [ApiError]，带上状态码、错误体和 `Retry-After` 头。 */
    private fun <T> Response<T>.toApiError(): ApiError {
        // Reading the error body can throw; `runCatching` turns that into a null `raw`, so
        // `parseApiError` still receives the status code and the `Retry-After` header.
        val raw = runCatching { errorBody()?.string() }.getOrNull()
        return parseApiError(
            code(),
            raw,
            headers().get("Retry-After"),
        )
    }

    /** 命中幂等窗口的回放响应带 `Idempotency-Replayed: true`（不区分大小写）。 */
    private fun Response<*>.isIdempotencyReplay(): Boolean =
        headers().get("Idempotency-Replayed").equals("true", ignoreCase = true)

    /**
     * `TAG` labels every log line written by this repository, and the retry delay also appears in
     * the in-flight log messages.
     */
    private companion object {
        const val TAG = "Chat"

        // 遇到 `IdempotencyInFlight` 后、用同一个幂等键重试前等待的时长。
        const val RETRY_DELAY_MILLIS = 800L
    }
}
