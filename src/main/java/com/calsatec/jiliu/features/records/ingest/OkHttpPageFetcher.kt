/*
 * Fetches a web page on the IO dispatcher and turns it into a FetchPageResult. fetchHtml builds a
 * mobile request and runs it on a per-call client copy. It streams the body through readCapped,
 * decodes it, passes it through slimHtml and checks the slimmed size against maxBytes. Each
 * failing step logs the host and returns early with its own result.
 */
package com.calsatec.jiliu.features.records.ingest

import com.calsatec.jiliu.networking.PlainOkHttp
import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 默认的网页抓取实现。在注入的 OkHttpClient 上加一个短调用超时拉页面,用移动 UA 请求。
 *
 * 边读边往缓冲里累计字节,超过 HARD_CAP_BYTES 立刻停读,不等整页读完再切。
 *
 * 任一阶段失败(请求失败 / 非 2xx / 读取失败 / 瘦身后内容为空)返回带 reason 标签的 Failed;
 * 瘦身后超过 maxBytes 返回 TooLarge。
 */
@Singleton
class OkHttpPageFetcher @Inject constructor(
    @PlainOkHttp private val client: OkHttpClient,
) : ClientPageFetcher {

    /**
     * Runs on Dispatchers.IO because execute and the body read block the thread. Ok with the
     * slimmed HTML is the only result that is not an early return.
     */
    override suspend fun fetchHtml(url: String, maxBytes: Int): FetchPageResult = withContext(Dispatchers.IO) {
        val startNs = System.nanoTime()
        // The host appears only in log lines; when hostOf yields null, the logs show an empty
        // host.
        val host = ClientFetchSiteMatcher.hostOf(url).orEmpty()
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", MOBILE_USER_AGENT)
            .header("Accept", "text/html,application/xhtml+xml")
            .build()
        // newBuilder derives a client that keeps the injected client's settings and adds a
        // 20-second call timeout. In OkHttp that timeout spans the whole call, including reading
        // the body.
        val call = client.newBuilder()
            .callTimeout(PAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
            .newCall(request)
        // Any exception from execute, including a timeout, is logged and mapped to Failed with
        // reason network.
        val response = runCatching { call.execute() }.onFailure { error ->
            JiLiuLog.w("ClientPageFetcher", "代抓页面没请求成功 host=$host,降级去向:提交失败提示用户", error)
        }.getOrElse { return@withContext FetchPageResult.Failed(reason = "network") }

        // use closes the response on every return path below.
        response.use { resp ->
            if (!resp.isSuccessful) {
                JiLiuLog.w("ClientPageFetcher", "代抓页面失败 host=$host status=${resp.code},降级去向:提交失败提示用户")
                // The reason carries the status code, so a 404 gives http_404.
                return@withContext FetchPageResult.Failed(reason = "http_${resp.code}")
            }
            // Falls back to UTF-8 when the body has no content type or no charset parameter, or
            // when the charset lookup throws.
            val charset = runCatching { resp.body.contentType()?.charset() }.getOrNull() ?: Charsets.UTF_8
            // 流式累计字节,越界即停;读取中抛出的异常由 runCatching 接住。
            val rawBytes = runCatching {
                resp.body.byteStream().use { input -> readCapped(input) }
            }.onFailure { error ->
                JiLiuLog.w("ClientPageFetcher", "代抓页面读不完 host=$host,降级去向:提交失败提示用户", error)
            }.getOrElse { return@withContext FetchPageResult.Failed(reason = "read") }
            val slim = slimHtml(String(rawBytes, charset))
            if (slim.isBlank()) {
                JiLiuLog.w("ClientPageFetcher", "代抓页面瘦身后是空的 host=$host,降级去向:提交失败提示用户")
                return@withContext FetchPageResult.Failed(reason = "empty")
            }
            // The size is always measured in UTF-8, whatever the page's charset, so 1,000 CJK
            // characters count as 3,000 bytes against maxBytes.
            val slimBytes = slim.toByteArray(Charsets.UTF_8).size
            if (slimBytes > maxBytes) {
                JiLiuLog.w("ClientPageFetcher", "代抓页面 UTF-8 字节数=$slimBytes 超过上限 $maxBytes,提交失败")
                return@withContext FetchPageResult.TooLarge
            }
            val elapsedMs = (System.nanoTime() - startNs) / 1_000_000
            JiLiuLog.d("ClientPageFetcher", "代抓页面完成 host=$host 原始字节=${rawBytes.size} 瘦身后字节=$slimBytes 耗时=${elapsedMs}ms")
            FetchPageResult.Ok(slim)
        }
    }

    /** 流式读入,超过 HARD_CAP_BYTES 时抛 IOException 终止读,避免 OOM。 */
    private fun readCapped(input: InputStream): ByteArray {
        val out = ByteArrayOutputStream(INITIAL_BUFFER_BYTES)
        val buffer = ByteArray(CHUNK_BYTES)
        var total = 0L
        while (true) {
            val read = input.read(buffer)
            if (read == -1) break
            total += read
            // The cap is checked before each write, so out never holds more than HARD_CAP_BYTES.
            // With 64 KiB chunks, a body one byte over 16 MiB throws on its last read.
            if (total > HARD_CAP_BYTES) {
                throw IOException("页面超过 $HARD_CAP_BYTES 字节硬顶")
            }
            out.write(buffer, 0, read)
        }
        return out.toByteArray()
    }

    private companion object {
        const val PAGE_TIMEOUT_SECONDS = 20L
        const val CHUNK_BYTES = 64 * 1024
        const val INITIAL_BUFFER_BYTES = 512 * 1024

        // 读取原始页面的硬顶;精确判定仍是 fetchHtml 末尾瘦身后按 maxBytes 比较。
        const val HARD_CAP_BYTES = 16L * 1024 * 1024
        const val MOBILE_USER_AGENT =
            "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36"
    }
}
