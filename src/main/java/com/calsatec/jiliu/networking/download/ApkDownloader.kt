/*
 * Downloads an APK over OkHttp as a cold Flow of ApkProgress events. It writes into a sibling
 * .part file and resumes with a Range header when that file already holds bytes. download builds
 * the request and ties the HTTP call to the collecting coroutine. It hands the response to
 * writeBody, which streams it into the .part and emits progress. finish then hashes the .part and
 * renames it onto the target only on an MD5 match. Network, HTTP, storage and checksum failures
 * are emitted as a Failed event instead of being thrown, and the flow then ends.
 */
package com.calsatec.jiliu.networking.download

import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * APK 下载 + 校验落盘。校验 MD5 通过才把 .part 重命名为 target;MD5 不符删 .part。
 * 取消保留 .part 用于续传:从 `target.path + ".part"` 续传。
 */
@Singleton
class ApkDownloader @Inject constructor(
        private val client: OkHttpClient,
) {

    /**
     * 以续传方式下载 [url] 到 [target],并用 [md5] 校验。收集该 Flow 即开始下载,
     * 取消协程即取消下载并保留 .part 供续传。
     */
    fun download(url: String, md5: String, target: File): Flow<ApkProgress> = flow {
        val part = partFileOf(target)
        // 日志里标识本次下载用的 path。
        val urlPath = logPathOf(url)
        // 下载目录不存在就建;建不出按 Storage 失败处理。
        val parentDir = target.parentFile
        // A null parent, such as a bare relative filename, skips directory creation entirely.
        if (parentDir != null && !parentDir.isDirectory && !parentDir.mkdirs()) {
            JiLiuLog.w(TAG, "建不出下载目录,降级去向:按 STORAGE 失败处理")
            emit(ApkProgress.Failed(ApkFailure.Storage, null))
            return@flow
        }
        // A missing .part, or one that is not a regular file, gives 0, so no Range header is sent
        // and the download starts fresh.
        val resumeFrom = if (part.isFile) part.length() else 0L

        val request = Request.Builder().url(url).get().apply {
            if (resumeFrom > 0) header("Range", "bytes=$resumeFrom-")
        }.build()

        val call = client.newCall(request)
        // 协程结束(含取消)时取消网络调用;正常退出时在 finally 里反注册。
        val cancelHandle = currentCoroutineContext().job.invokeOnCompletion { call.cancel() }
        try {
            val response = try {
                call.execute()
            } catch (e: IOException) {
                JiLiuLog.w(TAG, "APK 下载连不上 path=$urlPath,.part 保留 $resumeFrom 字节", e)
                emit(ApkProgress.Failed(ApkFailure.Network, e))
                return@flow
            }
            // use 关响应:416、非成功、写盘失败、收尾后都要关。
            val received = response.use { writeBody(response, part, resumeFrom, urlPath) }
                    ?: return@flow
            JiLiuLog.i(TAG, "APK 字节收齐 path=$urlPath bytes=$received,开始校验 md5")
            finish(part, target, md5)
        } finally {
            cancelHandle.dispose()
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 校验已下载文件的 MD5 是否吻合。文件不存在或算 MD5 出异常一律算校验不通过
     * (异常打日志后返回 false)。
     */
    suspend fun verify(file: File, md5: String): Boolean = withContext(Dispatchers.IO) {
        if (!file.isFile) return@withContext false
        // 把异常收口成"校验不通过",不往上抛。
        val actual = runCatching { md5Of(file) }
                .onFailure { JiLiuLog.w(TAG, "算 md5 失败,降级去向:当校验不通过", it) }
                .getOrNull()
        // A null actual (hashing failed) never equals a string, so such failures yield false;
        // md5Of returns lowercase hex, so an uppercase expected value still matches.
        actual == md5.lowercase()
    }

    /**
     * 把响应体写入 .part 并上报进度(续传 206 接着写,否则重写)。成功返回收齐字节数;
     * 失败打日志上报 [ApkProgress.Failed] 返回 null。除 416 外不删 .part(续传靠它)。
     */
    private suspend fun FlowCollector<ApkProgress>.writeBody(
        response: Response,
        part: File,
        resumeFrom: Long,
        urlPath: String,
    ): Long? {
        // 416 = Range 起点已越过文件范围(.part 比文件大)。
        // 删 .part,下次从头重下,否则会一直 416。
        if (response.code == HTTP_RANGE_NOT_SATISFIABLE) {
            JiLiuLog.w(TAG, "APK 续传回 416(.part 已超出文件范围)path=$urlPath,删掉 .part 下次从头下")
            part.delete()
            emit(ApkProgress.Failed(ApkFailure.Http(response.code), null))
            return null
        }
        if (!response.isSuccessful) {
            JiLiuLog.w(TAG, "APK 下载 HTTP ${response.code} path=$urlPath,.part 保留 $resumeFrom 字节")
            emit(ApkProgress.Failed(ApkFailure.Http(response.code), null))
            return null
        }

        // Example: with a 1000-byte .part, a 206 reply appends from 1000. A 200 reply means the
        // full body is sent, so the .part is overwritten from 0. A 206 with no Range sent
        // (resumeFrom 0) is treated as a fresh write.
        val append = response.code == HTTP_PARTIAL_CONTENT && resumeFrom > 0
        if (resumeFrom > 0 && !append) {
            JiLiuLog.i(TAG, "服务端不支持 Range(回 ${response.code}),.part 截断从头下 path=$urlPath")
        }
        val startOffset = if (append) resumeFrom else 0L
        // contentLength < 0 = 服务端没给,总量记为未知。
        val total = response.body.contentLength().takeIf { it >= 0 }?.let { it + startOffset }
        JiLiuLog.i(TAG, "APK 开始下载 path=$urlPath 续传起点=$startOffset " +
                "状态=${response.code} total=${total ?: -1}")
        emit(ApkProgress.Downloading(startOffset, total))

        val out = try {
            FileOutputStream(part, append)
        } catch (e: IOException) {
            JiLiuLog.w(TAG, "打不开 .part 写入,降级去向:按 STORAGE 失败处理", e)
            emit(ApkProgress.Failed(ApkFailure.Storage, cause = e))
            return null
        }
        var received = startOffset
        var lastReported = received
        out.use {
            response.body.byteStream().use { input ->
                var read: Int
                val buffer = ByteArray(BUFFER_BYTES)
                // Cancellation is checked before every read, so a cancelled collector stops within
                // one 8 KiB buffer. The thrown CancellationException is not caught here, so the
                // bytes already written stay in the .part for the next resume.
                while (run {
                        currentCoroutineContext().ensureActive() // 协程取消 → 立即退出
                        try {
                            input.read(buffer)
                        } catch (e: IOException) {
                            JiLiuLog.w(TAG, "APK 下载中断 path=$urlPath,.part 保留 $received 字节", e)
                            emit(ApkProgress.Failed(ApkFailure.Network, cause = e))
                            return null
                        }
                    }.also { read = it } != -1) {
                    try {
                        it.write(buffer, 0, read)
                    } catch (e: IOException) {
                        JiLiuLog.w(TAG, "APK 写盘失败 path=$urlPath,降级去向:按 STORAGE 失败处理", e)
                        emit(ApkProgress.Failed(ApkFailure.Storage, cause = e))
                        return null
                    }
                    received += read
                    // Progress is throttled to one event per 64 KiB written. With full 8 KiB reads
                    // that is every eighth read.
                    if (received - lastReported >= PROGRESS_STEP_BYTES) {
                        lastReported = received
                        emit(ApkProgress.Downloading(received, total))
                    }
                }
            }
        }
        // This final event reports the bytes after the last 64 KiB step, so the collector sees the
        // full count before verification starts.
        emit(ApkProgress.Downloading(received, total))
        return received
    }

    /** .part 收齐后校验 MD5:通过重命名为 target,不通过删文件(Md5Mismatch);读盘失败当 Storage。 */
    private suspend fun FlowCollector<ApkProgress>.finish(part: File, target: File, md5: String) {
        // 读盘算 MD5 失败(如已被系统清理缓存删了)→ Storage 失败,别把协程按未捕获异常炸了。
        val actual = runCatching { md5Of(part) }
                .onFailure { JiLiuLog.w(TAG, "读 .part 算 md5 失败(文件可能被清理缓存删了),按 STORAGE 失败处理") }
                .getOrElse {
                    // The non-local return ends finish from inside the lambda, so no mismatch
                    // check or rename follows.
                    emit(ApkProgress.Failed(ApkFailure.Storage, null))
                    return
                }
        if (actual != md5.lowercase()) {
            // Only the first 8 hex characters of each hash are logged.
            JiLiuLog.w(TAG, "APK md5 不符 期望=${md5.take(8)} 实际=${actual.take(8)},文件已删")
            part.delete() // 坏文件不落 target
            emit(ApkProgress.Failed(ApkFailure.Md5Mismatch, null))
            return
        }
        // The existing target is removed first, because renameTo can refuse to overwrite. If the
        // rename still fails, the verified .part is left in place.
        if (target.exists()) target.delete() // 替换已存在的同名文件
        if (!part.renameTo(target)) {
            JiLiuLog.w(TAG, "APK 校验通过但改名失败,按 STORAGE 失败处理")
            emit(ApkProgress.Failed(ApkFailure.Storage, null))
            return
        }
        emit(ApkProgress.Done(target))
    }

    companion object {
        private const val TAG = "ApkDownload"
        private const val BUFFER_BYTES = 8 * 1024
        private const val PROGRESS_STEP_BYTES = 64 * 1024L
        private const val HTTP_PARTIAL_CONTENT = 206
        private const val HTTP_RANGE_NOT_SATISFIABLE = 416

        /** .part 续传临时文件后缀。 */
        const val PART_SUFFIX = ".part"

        /**
         * Example: target app.apk gives app.apk.part in the same directory. This is the same path
         * download resumes from.
         */
        fun partFileOf(target: File): File = File(target.path + PART_SUFFIX)

        /** 文件的 MD5,小写十六进制。 */
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun md5Of(file: File): String {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(BUFFER_BYTES)
                var read: Int
                while (input.read(buffer).also { read = it } != -1) digest.update(buffer, 0, read)
            }
            // Each byte is formatted as two lowercase hex digits, with negative bytes included, so
            // the result is always 32 characters.
            return digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
