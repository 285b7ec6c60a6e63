/*
 * Submits user sources to the ingest backend in three forms (links, pasted text and local files),
 * and every form ends in one shared `POST /api/v1/sources` through createSource, wrapped in
 * withIdempotencyRetry. A link is first matched against the client-fetch site list. On a match the
 * device downloads the page HTML and sends it as `client_fetched`, and a backend
 * CLIENT_FETCH_REQUIRED reply causes one list refresh and reroute. A file goes through these
 * steps: read, type check, presign, size check against the server limit, streamed PUT, then
 * registration by upload id. The temporary file is cleaned up whenever a readable file was
 * obtained.
 */
package com.calsatec.jiliu.features.records.ingest

import com.calsatec.jiliu.api.apis.IngestApi
import com.calsatec.jiliu.api.models.Payload
import com.calsatec.jiliu.api.models.UploadPresignIn
import com.calsatec.jiliu.api.models.UploadPresignOut
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.PlainOkHttp
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.firstHttpUrl
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import retrofit2.Response

/**
 * 信息流水线提交的仓库实现（端口在 [IngestRepository]）。
 *
 * url/text 走 `POST /api/v1/sources`；file 三步：
 * `POST /api/v1/uploads` 换预签名地址 → 用 OkHttp 直传对象存储 →
 * 受理时带上 upload id 再 `POST /api/v1/sources`。
 *
 * URL 提交前本地先筛一道：链接命中代抓名单就由本机抓页后交 `client_fetched`。
 *
 * 请求没发出去 → [SubmitSourceResult.Failed] + `error = null`；HTTP 失败 → 带解析好的 [ApiError]
 * （解析走 [parseApiError]）。
 *
 * 同 key 撞 `IdempotencyInFlight` 会 [RETRY_DELAY_MILLIS] 后用**同一个**幂等键再试一次
 * （见 [withIdempotencyRetry]）。
 */
@Singleton
class DefaultIngestRepository @Inject constructor(
    private val ingestApi: IngestApi,
    private val uploadFileReader: UploadFileReader,
    private val clientFetchSites: ClientFetchSitesLoader,
    private val pageFetcher: ClientPageFetcher,
    @PlainOkHttp private val uploadClient: OkHttpClient,
) : IngestRepository {

    /**
     * 链接提交：先本地筛代抓名单。命中 → 本机抓页、改走 `client_fetched`；
     * 未命中 → 按 `url` 直接交后端。采集环节的「正在抓取网页」态经 [onPhase] 报给 UI。
     *
     * 后端返回 `ClientFetchRequired` 时**刷新名单重试一次**：刷新后命中则改走 `client_fetched`，
     * 仍未命中就把后端那次失败原样返回。
     */
    override suspend fun submitUrl(
        text: String,
        idempotencyKey: String,
        force: Boolean,
        onPhase: (SubmitPhase) -> Unit,
    ): SubmitSourceResult {
        // The list must be loaded before match is called. Matching is tried only when the text
        // contains an http link; text without one goes straight to a plain url submission.
        clientFetchSites.ensureLoaded()
        val link = firstHttpUrl(text)
        val site = link?.let { clientFetchSites.match(it) }
        // A match skips the direct path entirely, so listed sites never get a `url` request to the
        // backend on this branch.
        if (link != null && site != null) {
            return clientFetched(site, link, text, idempotencyKey, force, onPhase)
        }

        // The `url` field carries the user's whole text, not only the extracted link.
        onPhase(SubmitPhase.Submitting)
        val first = withIdempotencyRetry(idempotencyKey) {
            createSource(
                Payload(kind = KIND_URL, url = text, force = forceFlag(force)),
                idempotencyKey,
            )
        }
        // 后端要求客户端代抓:本地名单可能已过期,刷新后重试一次。
        if (first !is SubmitSourceResult.Failed || first.error?.code != ErrorCodes.CLIENT_FETCH_REQUIRED) return first
        JiLiuLog.i(TAG, "后端要求客户端代抓,刷新名单后重试一次")
        // The reroute below reuses the caller's idempotency key and force flag.
        clientFetchSites.refresh()
        // Matching is redone against the refreshed list. If the text has no link there is nothing
        // to fetch, so the backend's first failure stands.
        val retrySite = link?.let { clientFetchSites.match(it) }
        if (retrySite == null || link == null) {
            // 刷新后仍未命中:按后端那句提示展示给用户。
            JiLiuLog.w(TAG, "刷新名单后仍未命中,降级去向:按后端那句提示展示给用户")
            return first
        }
        return clientFetched(retrySite, link, text, idempotencyKey, force, onPhase)
    }

    /** 用户对重复链接确认「仍要添加」→ 随受理请求带 `force` 回传后端；否则不带。 */
    private fun forceFlag(force: Boolean): Boolean? = if (force) true else null

    /**
     * `client_fetched` 链路：本机抓链接页 HTML，抓到后连同用户原话交后端受理。
     * 抓取上限走名单的 `maxHtmlBytes`；超限返回 `ClientPageTooLarge`(413)，
     * 抓取失败返回 `ClientPageFetchFailed`。
     *
     * @param site 命中的代抓规则，取抓取上限。
     * @param targetUrl 要本机抓取的网页地址(首个链接)。
     * @param originalText 用户粘贴的原话。
     */
    private suspend fun clientFetched(
        site: ClientFetchSite,
        targetUrl: String,
        originalText: String,
        idempotencyKey: String,
        confirmedReingest: Boolean,
        onPhase: (SubmitPhase) -> Unit,
    ): SubmitSourceResult {
        // Only the host is logged, not the full link.
        JiLiuLog.i(
            TAG,
            "链接命中代抓名单 source_type=${site.sourceType} " +
                "host=${ClientFetchSiteMatcher.hostOf(targetUrl)},改走 client_fetched",
        )
        // FetchingPage is reported before the download and Submitting after it, so the UI sees
        // both stages in order.
        onPhase(SubmitPhase.FetchingPage)
        // The byte cap comes from the matched rule. TooLarge maps to 413 with PAGE_TOO_LARGE; any
        // other fetch failure maps to status 0 with PAGE_FETCH_FAILED, because no HTTP reply from
        // the backend exists.
        val html = when (val fetched = pageFetcher.fetchHtml(targetUrl, site.maxHtmlBytes)) {
            is FetchPageResult.Ok -> fetched.html
            FetchPageResult.TooLarge -> return SubmitSourceResult.Failed(
                ApiError(status = HTTP_PAYLOAD_TOO_LARGE, code = ClientIngestCodes.PAGE_TOO_LARGE, message = null),
            )
            is FetchPageResult.Failed -> return SubmitSourceResult.Failed(
                ApiError(status = 0, code = ClientIngestCodes.PAGE_FETCH_FAILED, message = null),
            )
        }
        onPhase(SubmitPhase.Submitting)
        // The payload puts the user's original text in `url` and the fetched page in `html`; the
        // link is not sent in a separate field.
        return withIdempotencyRetry(idempotencyKey) {
            createSource(
                Payload(
                    kind = KIND_CLIENT_FETCHED, url = originalText,
                    html = html, force = forceFlag(confirmedReingest),
                ),
                idempotencyKey,
            )
        }
    }

    /**
     * Text needs no preprocessing and goes straight to createSource under the in-flight retry.
     */
    override suspend fun submitText(
        text: String,
        idempotencyKey: String,
    ): SubmitSourceResult = withIdempotencyRetry(idempotencyKey) {
        createSource(Payload(kind = KIND_TEXT, text = text), idempotencyKey)
    }

    /**
     * Runs on the IO dispatcher because reading the file and OkHttp's `execute` both block the
     * calling thread.
     */
    override suspend fun submitFile(
        fileUri: String,
        idempotencyKey: String,
        durationSeconds: Long?,
        onProgress: (sent: Long, total: Long) -> Unit,
    ): SubmitSourceResult = withContext(Dispatchers.IO) {
        // An unreadable file returns FILE_UNREADABLE before the try, so cleanup is only called for
        // a file that was actually read.
        val file = uploadFileReader.read(fileUri)
            ?: return@withContext SubmitSourceResult.Failed(
                ApiError(status = 0, code = ClientIngestCodes.FILE_UNREADABLE, message = null),
            )
        // Every early `return@withContext` inside still passes through the finally block.
        try {
            // 上传前本地类型预检:不在白名单的文件不申请直传地址,流里直接告知。
            if (isUploadTypeBlocked(file.contentType)) {
                JiLiuLog.w(TAG, "类型不在白名单,前置拦下 type=${file.contentType}")
                // Rejected with 415 before any network call, so no presigned URL is requested for
                // a blocked type.
                return@withContext SubmitSourceResult.Failed(
                    ApiError(
                        status = HTTP_UNSUPPORTED_MEDIA_TYPE,
                        code = ErrorCodes.UNSUPPORTED_CONTENT_TYPE,
                        message = null,
                    ),
                )
            }

            // 换预签名地址。客户端大小预检用服务端告知的上限。
            val presign = when (val res = presign(file, durationSeconds)) {
                is PresignResult.Ok -> res.presign
                is PresignResult.Failed -> return@withContext SubmitSourceResult.Failed(res.error)
            }
            // Strictly greater than: a file exactly at maxSizeBytes passes. The limit is echoed in
            // `detail` under `max_size_bytes` so the failure can report it.
            if (file.sizeBytes > presign.maxSizeBytes) {
                JiLiuLog.w(
                    TAG,
                    "文件超过上限,传字节之前拦下 大小=${file.sizeBytes} 上限=${presign.maxSizeBytes}",
                )
                return@withContext SubmitSourceResult.Failed(
                    ApiError(
                        status = HTTP_PAYLOAD_TOO_LARGE,
                        code = ErrorCodes.FILE_TOO_LARGE,
                        message = null,
                        detail = buildJsonObject { put("max_size_bytes", JsonPrimitive(presign.maxSizeBytes)) },
                    ),
                )
            }

            // 直传对象存储（OkHttp）。
            putBytes(presign, file, onProgress)?.let { return@withContext it }

            // Registration happens only after putBytes returned null (upload succeeded); the
            // payload carries just the upload id.
            withIdempotencyRetry(idempotencyKey) {
                createSource(
                    Payload(kind = KIND_UPLOAD, uploadId = presign.uploadId),
                    idempotencyKey,
                )
            }.also { result ->
                if (result is SubmitSourceResult.Accepted) {
                    JiLiuLog.i(TAG, "文件录入已受理 record_id=${result.ingest.recordId} size=${file.sizeBytes}")
                }
            }
        } finally {
            // Runs on success, on every failure return and on exceptions alike.
            file.cleanup() // 无论成败都清理。
        }
    }

    /** 换预签名地址。音视频类型且时长非负时带上时长（秒）。 */
    private suspend fun presign(file: UploadFile, durationSeconds: Long?): PresignResult {
        // Duration is dropped when it is null, negative, or the type fails isMediaContentType. For
        // example, 95 for a media type is sent as 95.0, while 95 for any other type is sent as
        // null.
        val dur = durationSeconds?.takeIf { it >= 0 && isMediaContentType(file.contentType) }
        if (dur != null) JiLiuLog.d(TAG, "预签名带时长 duration=${dur}s type=${file.contentType}")
        // Cancellation is rethrown so a cancelled coroutine is not turned into a result. Any other
        // exception becomes Failed with a null error, meaning the request never went out.
        val resp = runCatching {
            // sizeBytes is clamped to Int range, so a 3,000,000,000-byte file is declared as
            // 2,147,483,647. The real limit check later uses the unclamped file.sizeBytes.
            ingestApi.presignUploadApiV1UploadsPost(
                UploadPresignIn(
                    filename = file.filename,
                    contentType = file.contentType,
                    sizeBytes = file.sizeBytes.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                    durationSeconds = dur?.toDouble(),
                ),
            )
        }.onFailure {
            if (it is CancellationException) throw it
            JiLiuLog.w(TAG, "换预签名地址的请求没发出去", it)
        }
            .getOrNull()
            ?: return PresignResult.Failed(error = null)
        val body = resp.body()
        // Success needs both a 2xx status and a non-null body. A 2xx with no body is handled as a
        // failure through toApiError.
        return if (resp.isSuccessful && body != null) {
            PresignResult.Ok(body)
        } else {
            val apiError = resp.toApiError()
            JiLiuLog.w(TAG, "换预签名地址失败 HTTP ${apiError.status} code=${apiError.code}")
            PresignResult.Failed(apiError)
        }
    }

    /** PUT 文件字节到预签名地址；`null` = 成功，否则返回要交出去的失败（请求没发出去时 error=null）。 */
    private fun putBytes(
        presign: UploadPresignOut,
        file: UploadFile,
        onProgress: (Long, Long) -> Unit,
    ): SubmitSourceResult.Failed? {
        // The body is streamed from the file rather than loaded into memory, and reports progress
        // as it writes.
        val requestBody = file.asRequestBody(onProgress)
        // Every header returned by presign is copied onto the PUT exactly as given.
        val request = Request.Builder()
            .url(presign.putUrl)
            .put(requestBody)
            .apply { presign.headers.forEach { (k, v) -> header(k, v) } }
            .build()
        // `execute` is a blocking call; any exception it throws is logged by class name only and
        // becomes Failed with a null error.
        val response = runCatching { uploadClient.newCall(request).execute() }
            .onFailure { JiLiuLog.w(TAG, "直传对象存储没发出去 ${it.javaClass.simpleName}") }
            .getOrNull()
            ?: return SubmitSourceResult.Failed(error = null)
        // `use` closes the response on both branches.
        return response.use {
            if (it.isSuccessful) {
                null
            } else {
                JiLiuLog.w(TAG, "直传对象存储失败 HTTP ${it.code}")
                // A non-2xx from object storage keeps that storage status in the ApiError; no
                // error body is parsed here.
                SubmitSourceResult.Failed(ApiError(status = it.code, code = "", message = null))
            }
        }
    }

    /**
     * 公共受理通道：`POST /api/v1/sources`。成功 → [SubmitSourceResult.Accepted]；
     * 409 `DuplicateSource` → [SubmitSourceResult.Duplicate]；其余 → [SubmitSourceResult.Failed]。
     */
    private suspend fun createSource(payload: Payload, idempotencyKey: String): SubmitSourceResult {
        // Same pattern as presign: cancellation propagates, and any other exception means the
        // request never left.
        val resp = runCatching { ingestApi.createSourceApiV1SourcesPost(payload, idempotencyKey) }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "提交抓取的请求没发出去", it)
            }
            .getOrNull()
            ?: return SubmitSourceResult.Failed(error = null)
        // Logged after the request has been sent, and only when force is true (forceFlag never
        // produces false).
        if (payload.force == true) {
            JiLiuLog.i(TAG, "用户选择仍要添加,带 force 重发 kind=${payload.kind}")
        }
        val body = resp.body()
        return if (resp.isSuccessful && body != null) {
            JiLiuLog.i(TAG, "录入已受理 kind=${payload.kind} record_id=${body.recordId}")
            SubmitSourceResult.Accepted(body)
        } else {
            val apiError = resp.toApiError()
            // The duplicate check runs before the generic failure, so a matching 409 never reaches
            // the caller as Failed.
            duplicateOrNull(apiError) ?: run {
                JiLiuLog.w(TAG, "提交抓取失败 HTTP ${apiError.status} code=${apiError.code}")
                SubmitSourceResult.Failed(apiError)
            }
        }
    }

    /** 409 `DuplicateSource` → [SubmitSourceResult.Duplicate]（带已有记录的 record_id，若有）；其余返回 null。 */
    private fun duplicateOrNull(error: ApiError): SubmitSourceResult.Duplicate? {
        // Both the 409 status and the DUPLICATE_SOURCE code must match; any other 409 stays a
        // plain failure.
        if (error.status != HTTP_CONFLICT || error.code != ErrorCodes.DUPLICATE_SOURCE) return null
        // record_id is kept only when `detail` holds it as a JSON string; a numeric or missing
        // value yields null.
        val recordId = (error.detail?.get("record_id") as? JsonPrimitive)?.takeIf { it.isString }?.content
        if (recordId == null) {
            JiLiuLog.w(TAG, "409 里没带 record_id,降级成不显示跳转")
        } else {
            JiLiuLog.i(TAG, "链接已收录,已有记录 record_id=$recordId")
        }
        // The backend's message is passed through so the UI can show it alongside the optional
        // record id.
        return SubmitSourceResult.Duplicate(recordId, error.message)
    }

    /**
     * 同 [idempotencyKey] 撞上 `IdempotencyInFlight`（上一次提交还在后端处理）时，等
     * [RETRY_DELAY_MILLIS] 后**用同一个 key** 再试一次；其余结果原样返回。
     */
    private suspend fun withIdempotencyRetry(
        idempotencyKey: String,
        send: suspend () -> SubmitSourceResult,
    ): SubmitSourceResult {
        // At most two sends happen. The second result is returned whatever it is, even another
        // in-flight failure.
        val first = send()
        if (first is SubmitSourceResult.Failed && first.error?.code == ErrorCodes.IDEMPOTENCY_IN_FLIGHT) {
            JiLiuLog.i(TAG, "上一次提交还在后端跑着,800ms 后用同一个幂等键再试一次")
            // delay is cancellable, so cancelling the caller during the wait skips the retry.
            delay(RETRY_DELAY_MILLIS)
            return send()
        }
        return first
    }

    /** 流式请求体：写入时按块拷贝并报进度给 [onProgress]。
     *  日志每 ~10% 记一档，避免刷屏。 */
    private fun UploadFile.asRequestBody(onProgress: (Long, Long) -> Unit): RequestBody = object : RequestBody() {
        // If the reader's content type string cannot be parsed, the media type is null.
        override fun contentType() = this@asRequestBody.contentType.toMediaTypeOrNull()
        // The declared length is the reader's sizeBytes, not a count of the stream's bytes.
        override fun contentLength(): Long = this@asRequestBody.sizeBytes
        override fun writeTo(sink: BufferedSink) {
            // A 0 report is sent first so the UI shows the upload starting before the first chunk
            // is read.
            onProgress(0, this@asRequestBody.sizeBytes)
            openStream().use { input ->
                val buf = ByteArray(CHUNK_SIZE_BYTES)
                var sent = 0L
                // Starting at -1 makes the first chunk always log, even when it is below 10%.
                var lastTenth = -1
                while (true) {
                    val n = input.read(buf)
                    if (n == -1) break
                    sink.write(buf, 0, n)
                    sent += n
                    onProgress(sent, this@asRequestBody.sizeBytes)
                    // This guard avoids dividing by zero; an empty file still streams but logs no
                    // percentages.
                    if (this@asRequestBody.sizeBytes > 0) {
                        // Worked example: with a 1,000,000-byte file, after 5 chunks sent =
                        // 327,680, so 3,276,800 / 1,000,000 = 3 and "30%" is logged once. A chunk
                        // that crosses several tenths logs only the highest one.
                        val tenth = (sent * 10 / this@asRequestBody.sizeBytes).toInt()
                        if (tenth > lastTenth) {
                            JiLiuLog.d(TAG, "直传进度 ${tenth * 10}%")
                            lastTenth = tenth
                        }
                    }
                }
            }
        }
    }

    /** 把非 2xx Response 折成 [ApiError]（解析走 [parseApiError]）。 */
    private fun Response<*>.toApiError(): ApiError {
        // A failure while reading the error body is swallowed, and parsing continues with a null
        // body.
        val errorBody = runCatching { errorBody()?.string() }.getOrNull()
        // The Retry-After header is passed along with the status and body.
        return parseApiError(code(), errorBody, headers()["Retry-After"])
    }

    /**
     * Failed with a null error means the presign request was never sent; a non-null error carries
     * the parsed HTTP failure.
     */
    private sealed interface PresignResult {
        data class Ok(val presign: UploadPresignOut) : PresignResult
        data class Failed(val error: ApiError?) : PresignResult
    }

    /**
     * The kind strings are wire values sent in Payload.kind.
     */
    private companion object {
        /** 提交载荷枚举值（不是文案）：URL / 用户已粘贴的纯文本 / 直传后登记的文件 / 采集端抓好的网页快照。 */
        const val KIND_URL = "url"
        const val KIND_CLIENT_FETCHED = "client_fetched"
        const val KIND_TEXT = "text"
        const val KIND_UPLOAD = "upload"

        /** HTTP 状态码：413 超过上限 / 415 类型不在白名单 / 409 重复。 */
        const val HTTP_PAYLOAD_TOO_LARGE = 413
        const val HTTP_UNSUPPORTED_MEDIA_TYPE = 415
        const val HTTP_CONFLICT = 409

        const val TAG = "Ingest"

        /** 直传分块大小（字节）。 */
        const val CHUNK_SIZE_BYTES = 64 * 1024

        /** 同 key 撞「请求刚提交还在处理」后，等这么久再试一次（ms）。 */
        const val RETRY_DELAY_MILLIS = 800L
    }
}
