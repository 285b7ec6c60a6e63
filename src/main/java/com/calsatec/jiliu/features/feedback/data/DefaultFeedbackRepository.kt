/*
 * Submits user feedback by first uploading each screenshot and an optional log zip, then posting
 * the feedback record with the upload ids gathered along the way. submit runs the whole sequence
 * on Dispatchers.IO. Screenshots go up in order and the first failure aborts the submission, while
 * the log zip is best effort. Each upload asks feedbackApi for a presigned slot, checks the file
 * size against the slot's limit, then PUTs the bytes through uploadClient. Failures travel as
 * sealed results holding a nullable ApiError, where null means no HTTP response was obtained.
 */
package com.calsatec.jiliu.features.feedback.data

import com.calsatec.jiliu.api.apis.FeedbackApi
import com.calsatec.jiliu.api.models.FeedbackAttachmentKind
import com.calsatec.jiliu.api.models.FeedbackCreateIn
import com.calsatec.jiliu.api.models.FeedbackUploadPresignIn
import com.calsatec.jiliu.api.models.FeedbackUploadPresignOut
import com.calsatec.jiliu.features.records.ingest.UploadFile
import com.calsatec.jiliu.features.records.ingest.UploadFileReader
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.PlainOkHttp
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import retrofit2.Response

/**
 * FeedbackRepository 默认实现。
 * - 截图与日志压缩包:预签名 PUT 直传
 * - 提交:带 `Idempotency-Key`,`IdempotencyInFlight` 时退让 800ms 用同一个键重试一次
 */
@Singleton
class DefaultFeedbackRepository
    /**
     * uploadClient is used only for the raw PUT to the presigned URL; every call to the backend
     * API goes through feedbackApi instead.
     */
    @Inject
    constructor(
        private val feedbackApi: FeedbackApi,
        private val uploadFileReader: UploadFileReader,
        private val logArchiver: LogArchiver,
        @PlainOkHttp private val uploadClient: OkHttpClient,
    ) : FeedbackRepository {
        // Returns the screenshot's Failed result as soon as one upload fails, so later screenshots
        // are never attempted; otherwise it returns whatever postFeedback yields.
        override suspend fun submit(
            content: String,
            contact: String?,
            screenshotUris: List<String>,
            clientInfo: Map<String, String>,
            idempotencyKey: String,
        ): SubmitFeedbackResult =
            withContext(Dispatchers.IO) {
                // 截图逐张上传,记下 upload_id;任一张失败整次提交按失败处理
                val screenshotIds = mutableListOf<UUID>()
                // The index is used only in log text, shown 1-based, so the first screenshot is
                // logged as number 1.
                for ((index, uri) in screenshotUris.withIndex()) {
                    // return@withContext leaves submit entirely, skipping the log upload and the
                    // POST.
                    when (val outcome = uploadScreenshot(uri, index)) {
                        is UploadOutcome.Ok -> screenshotIds += outcome.uploadId
                        is UploadOutcome.Failed -> return@withContext SubmitFeedbackResult.Failed(outcome.error)
                    }
                }
                // 日志压缩包走同一条预签名链路;传不上去只降级为不带日志,反馈照常提交
                val logUploadId = uploadLogs()
                // Empty screenshot lists and client-info maps are sent as null rather than empty,
                // e.g. zero screenshots gives screenshotUploadIds = null.
                val payload =
                    FeedbackCreateIn(
                        content = content,
                        contact = contact,
                        screenshotUploadIds = screenshotIds.takeIf { it.isNotEmpty() },
                        logUploadId = logUploadId,
                        clientInfo = clientInfo.takeIf { it.isNotEmpty() },
                    )
                // The caller's idempotencyKey is passed unchanged to both the first attempt and
                // any retry, so the server can match them.
                val result = postFeedback(payload, idempotencyKey)
                if (result is SubmitFeedbackResult.Created) {
                    JiLiuLog.i(
                        TAG,
                        "反馈提交成功 feedback_id=${result.feedbackId} 截图=${screenshotIds.size} 张 带日志=${logUploadId != null}",
                    )
                }
                result
            }

        /** 单张截图上传:本地读取 → 预签名 → 字节直传;读不出来按失败处理。 */
        private suspend fun uploadScreenshot(
            uri: String,
            index: Int,
        ): UploadOutcome {
            // A null from the reader is reported as Failed(null), the same shape as a request that
            // never got a response.
            val file = uploadFileReader.read(uri)
            if (file == null) {
                JiLiuLog.w(TAG, "第 ${index + 1} 张截图读不出来,这次提交按失败处理")
                return UploadOutcome.Failed(null)
            }
            // Because cleanup sits in finally, the local copy is released even when the upload
            // throws or the coroutine is cancelled.
            return try {
                uploadOne(
                    kind = FeedbackAttachmentKind.screenshot,
                    filename = file.filename,
                    contentType = file.contentType,
                    sizeBytes = file.sizeBytes,
                    what = "第 ${index + 1} 张截图",
                    body = file.asRequestBody(),
                )
            } finally {
                // 不论成败都清理本地文件
                file.cleanup()
            }
        }

        /** 日志压缩包上传:打包最近日志 → 预签名 → 直传;打包不出或上传失败返 null,反馈照常提交。 */
        private suspend fun uploadLogs(): UUID? {
            // No archive means no log attachment; the zip upload is simply skipped.
            val zip = logArchiver.packRecentLogs() ?: return null
            return try {
                when (
                    val outcome =
                        uploadOne(
                            kind = FeedbackAttachmentKind.log,
                            filename = zip.name,
                            contentType = ZIP_CONTENT_TYPE,
                            sizeBytes = zip.length(),
                            what = "日志压缩包",
                            body = zip.asRequestBody(), // 流式上传,不把整包读进内存
                        )
                ) {
                    is UploadOutcome.Ok -> outcome.uploadId
                    is UploadOutcome.Failed -> {
                        JiLiuLog.w(TAG, "日志没传上去,降级去向:这次反馈不带日志")
                        null
                    }
                }
            } finally {
                // The zip is deleted whether the upload succeeded, failed or threw.
                logArchiver.delete(zip)
            }
        }

        /** 预签名 → 字节直传;截图/日志两路只是 kind 与文件不同。 */
        private suspend fun uploadOne(
            kind: FeedbackAttachmentKind,
            filename: String,
            contentType: String,
            sizeBytes: Long,
            what: String,
            body: RequestBody,
        ): UploadOutcome {
            // A presign failure returns before any bytes are sent, carrying the presign error
            // through unchanged.
            val presign =
                when (val result = presign(kind, filename, contentType, sizeBytes, what)) {
                    is PresignResult.Failed -> return UploadOutcome.Failed(result.error)
                    is PresignResult.Ok -> result.presign
                }
            // 超过服务端给的上限就不再直传,按 413 处理
            if (sizeBytes > presign.maxSizeBytes) {
                JiLiuLog.w(TAG, "${what}超过这一类附件的上限 大小=$sizeBytes 上限=${presign.maxSizeBytes}")
                // The 413 error is built locally with the FILE_TOO_LARGE code, without contacting
                // storage. For example, 12,000,000 bytes against a limit of 10,000,000 fails here.
                return UploadOutcome.Failed(ApiError(HTTP_PAYLOAD_TOO_LARGE, ErrorCodes.FILE_TOO_LARGE, null))
            }
            return putBytes(presign, body, what)
        }

        /** 换预签名地址:请求没发出去返 Failed(null),非 2xx 或响应体为空返带 [ApiError] 的 Failed。 */
        private suspend fun presign(
            kind: FeedbackAttachmentKind,
            filename: String,
            contentType: String,
            sizeBytes: Long,
            what: String,
        ): PresignResult {
            val response =
                try {
                    // FeedbackUploadPresignIn takes an Int size, so larger files are clamped:
                    // 3,000,000,000 bytes is sent as 2,147,483,647. The limit check in uploadOne
                    // still compares the full Long.
                    val presignIn =
                        FeedbackUploadPresignIn(
                            kind = kind,
                            filename = filename,
                            contentType = contentType,
                            sizeBytes = sizeBytes.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                        )
                    feedbackApi.presignFeedbackUploadApiV1FeedbackUploadsPost(presignIn)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops instead of being turned into
                    // a Failed result by the catch-all below.
                    throw e
                } catch (e: Throwable) {
                    JiLiuLog.w(TAG, "给${what}换预签名地址的请求没发出去", e)
                    return PresignResult.Failed(null)
                }
            val body = response.body()
            // A 2xx response with a null body is also treated as a failure and mapped through
            // toApiError.
            return if (response.isSuccessful && body != null) {
                PresignResult.Ok(body)
            } else {
                val apiError = response.toApiError()
                JiLiuLog.w(TAG, "给${what}换预签名地址失败 HTTP ${apiError.status} code=${apiError.code}")
                PresignResult.Failed(apiError)
            }
        }

        /** 字节直传对象存储:请求体 = 已拼好的 [body](流式不进内存);只认 HTTP 2xx,5xx/4xx 一律按失败。 */
        private fun putBytes(
            presign: FeedbackUploadPresignOut,
            body: RequestBody,
            what: String,
        ): UploadOutcome {
            // Every header returned by the presign response is copied onto the PUT exactly as
            // given; header() replaces any earlier value with the same name.
            val request =
                Request
                    .Builder()
                    .url(presign.putUrl)
                    .put(body)
                    .apply { presign.headers.forEach { (name, value) -> header(name, value) } }
                    .build()
            val response =
                try {
                    // execute() blocks the thread; that is acceptable because submit has already
                    // switched to Dispatchers.IO.
                    uploadClient.newCall(request).execute()
                } catch (e: Throwable) {
                    JiLiuLog.w(TAG, "${what}直传没发出去 ${e.javaClass.simpleName}")
                    return UploadOutcome.Failed(null)
                }
            // use closes the response on both branches so the connection is released.
            return response.use {
                if (it.isSuccessful) {
                    UploadOutcome.Ok(presign.uploadId)
                } else {
                    JiLiuLog.w(TAG, "${what}直传失败 HTTP ${it.code}")
                    // The storage error body is not parsed, so the ApiError carries only the HTTP
                    // status and an empty code.
                    UploadOutcome.Failed(ApiError(it.code, "", null))
                }
            }
        }

        /**
         * 提交反馈:服务端判定同键还在后台跑 → `IdempotencyInFlight` 时退让后用同一个键补提交一次。
         */
        private suspend fun postFeedback(
            payload: FeedbackCreateIn,
            idempotencyKey: String,
        ): SubmitFeedbackResult {
            val first = createFeedback(payload, idempotencyKey)
            // The retry happens only when the first attempt failed with the IDEMPOTENCY_IN_FLIGHT
            // code. Created results, other failures and Failed(null) are returned as they are.
            if ((first as? SubmitFeedbackResult.Failed)?.error?.code != ErrorCodes.IDEMPOTENCY_IN_FLIGHT) return first
            JiLiuLog.i(TAG, "上一次提交还在后端跑,800ms 后用同一个幂等键再试一次")
            // delay suspends rather than blocking the thread and is cancellable. The second
            // attempt's result is returned as it stands, so at most two requests are made.
            delay(RETRY_DELAY_MILLIS)
            return createFeedback(payload, idempotencyKey)
        }

        private suspend fun createFeedback(
            payload: FeedbackCreateIn,
            idempotencyKey: String,
        ): SubmitFeedbackResult {
            val response =
                try {
                    // The idempotency key travels with the request alongside the payload.
                    feedbackApi.createFeedbackApiV1FeedbackPost(payload, idempotencyKey)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    JiLiuLog.w(TAG, "提交反馈的请求没发出去", e)
                    return SubmitFeedbackResult.Failed(null)
                }
            val body = response.body()
            return if (response.isSuccessful && body != null) {
                // The server's feedbackId is converted to a String for the result type.
                SubmitFeedbackResult.Created(feedbackId = body.feedbackId.toString())
            } else {
                val apiError = response.toApiError()
                JiLiuLog.w(TAG, "提交反馈失败 HTTP ${apiError.status} code=${apiError.code}")
                SubmitFeedbackResult.Failed(apiError)
            }
        }

        /** 把截图包装为流式直传请求体,写出时才打开输入流。 */
        private fun UploadFile.asRequestBody(): RequestBody =
            object : RequestBody() {
                // this@asRequestBody points at the UploadFile's contentType property rather than
                // RequestBody.contentType(). An unparsable type yields null, meaning the body
                // declares no media type.
                override fun contentType() = this@asRequestBody.contentType.toMediaTypeOrNull()

                // The length comes from the reader's sizeBytes, so it must equal the number of
                // bytes that openStream actually produces.
                override fun contentLength() = sizeBytes

                override fun writeTo(sink: BufferedSink) {
                    // A fresh stream is opened on each writeTo call, so a repeated write reads
                    // from the start, and use closes the stream afterwards.
                    openStream().use { stream -> sink.writeAll(stream.source()) }
                }
            }

        /** 把本地日志 zip 包装为流式直传请求体(走磁盘不进内存),Content-Type 固定 `application/zip`。 */
        private fun File.asRequestBody(): RequestBody =
            object : RequestBody() {
                override fun contentType() = ZIP_CONTENT_TYPE.toMediaTypeOrNull()

                // The file's length is read when OkHttp asks for it, which is after the same value
                // was used for the presign request and the limit check.
                override fun contentLength() = length()

                override fun writeTo(sink: BufferedSink) {
                    FileInputStream(this@asRequestBody).use { stream -> sink.writeAll(stream.source()) }
                }
            }

        /** 非 2xx 响应 → [ApiError]:解错误体,状态码 + `Retry-After` 并入。 */
        private fun <T> Response<T>.toApiError(): ApiError {
            val status = code()
            val rawBody =
                try {
                    // Reading the error body can throw; the exception is swallowed so an ApiError
                    // is still built from the status and headers.
                    errorBody()?.string()
                } catch (e: Throwable) {
                    null
                }
            // The raw Retry-After header value is handed to parseApiError along with the status
            // and body text.
            return parseApiError(status, rawBody, headers()["Retry-After"])
        }

        // Failed with a null error means the presign request got no HTTP response; a non-null
        // error means the server answered with a failure.
        private sealed interface PresignResult {
            data class Ok(
                val presign: FeedbackUploadPresignOut,
            ) : PresignResult

            data class Failed(
                val error: ApiError?,
            ) : PresignResult
        }

        // Ok carries the upload id taken from the presign response; Failed follows the same
        // null-or-error rule as PresignResult.
        private sealed interface UploadOutcome {
            data class Ok(
                val uploadId: UUID,
            ) : UploadOutcome

            data class Failed(
                val error: ApiError?,
            ) : UploadOutcome
        }

        // RETRY_DELAY_MILLIS sets the wait before the single idempotency retry, and
        // HTTP_PAYLOAD_TOO_LARGE is the status used for the local size rejection.
        private companion object {
            const val TAG = "Feedback"
            const val ZIP_CONTENT_TYPE = "application/zip"
            const val RETRY_DELAY_MILLIS = 800L
            const val HTTP_PAYLOAD_TOO_LARGE = 413
        }
    }
