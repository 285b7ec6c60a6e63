/*
 * Lazily fetches the upload limits from the meta API, caches them, and serves per-MIME size caps
 * and a media duration cap from that cache. ensureLoaded does an unlocked null check first, then
 * takes the mutex, and loadLocked re-checks before requesting, so concurrent callers send only one
 * request once a load succeeds. A failed attempt leaves the cache null, so a later ensureLoaded
 * tries again. Until a load succeeds, both getters return null.
 */
package com.calsatec.jiliu.features.records.ingest

import com.calsatec.jiliu.api.apis.MetaApi
import com.calsatec.jiliu.api.models.UploadLimitsOut
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 上传上限的缓存实现 · 懒加载后永久命中。
 * `ensureLoaded` 并发安全:Mutex + 双检,仅首次真正请求 `/meta/upload-limits`。
 *
 * **拿不到即降级** —— 任何报错/非 2xx 只记一行 warn、绝不抛:上传照常/降级,接受方兜底。
 */
@Singleton
internal class DefaultUploadLimitsLoader @Inject constructor(
    private val metaApi: MetaApi,
) : UploadLimitsLoader {

    @Volatile
    private var limits: UploadLimitsOut? = null
    private val mutex = Mutex()

    override suspend fun ensureLoaded() {
        if (limits != null) return
        mutex.withLock {
            loadLocked()
        }
    }

    override fun maxSizeBytes(contentType: String): Long? {
        val sizes = limits?.maxSizeBytes ?: return null
        // For example, "Image/PNG; charset=x" becomes "image/png" and is matched by its prefix;
        // any other type falls to the default cap.
        val mime = contentType.substringBefore(';').trim().lowercase(Locale.ROOT)
        return when {
            mime.startsWith("image/") -> sizes.image.toLong()
            mime.startsWith("audio/") -> sizes.audio.toLong()
            mime.startsWith("video/") -> sizes.video.toLong()
            else -> sizes.default.toLong()
        }
    }

    override fun maxMediaDurationSeconds(): Int? = limits?.maxMediaDurationSeconds

    private suspend fun loadLocked() {
        if (limits != null) return
        val response = try {
            metaApi.uploadLimitsApiV1MetaUploadLimitsGet()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually cancels instead of being logged
            // as a failed request.
            throw e
        } catch (e: Throwable) {
            JiLiuLog.w("UploadLimits", "上传上限的请求没发出去,降级去向:本地不预判,交给后端 413/415", e)
            return
        }
        val body = response.body()
        if (response.isSuccessful && body != null) {
            limits = body
            JiLiuLog.d(
                "UploadLimits",
                "上传上限已加载 image=${body.maxSizeBytes.image}B audio=${body.maxSizeBytes.audio}B " +
                    "video=${body.maxSizeBytes.video}B default=${body.maxSizeBytes.default}B " +
                    "duration=${body.maxMediaDurationSeconds}s",
            )
        } else {
            JiLiuLog.w("UploadLimits", "上传上限拉不到 http=${response.code()},降级去向:本地不预判,交给后端 413/415")
        }
    }
}
