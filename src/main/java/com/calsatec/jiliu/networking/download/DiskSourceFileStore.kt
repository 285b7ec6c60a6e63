/*
 * Keeps source files downloaded by URL in one disk directory, serving hits from disk and streaming
 * misses into it with progress. A hit in cached refreshes the file's modification time, and
 * eviction deletes the oldest-modified files first, so recently used files survive longest.
 * download runs on the IO dispatcher and writes into a .part sibling. It renames that file to the
 * final name only after the stream ends, then trims the cache before emitting Done. Every
 * unfinished run deletes its .part file in finally. clearAll removes the whole directory, and
 * download recreates it.
 */
package com.calsatec.jiliu.networking.download

import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * [SourceFileStore] 的默认实现:文件存在 [cacheDir],总量超过上限 [maxBytes] 时
 * 删修改时间最旧的文件(命中缓存会刷新时间,所以"最近用过的"不会先被删),
 * 直到总量回到上限以内。读 / 写都跑在 [Dispatchers.IO]。
 */
class DiskSourceFileStore(
    private val cacheDir: File,
    private val client: OkHttpClient,
    private val maxBytes: Long = DEFAULT_MAX_BYTES,
) : SourceFileStore {

    override suspend fun cached(url: String): File? {
        return withContext(Dispatchers.IO) {
            val file = fileFor(url)
            // A zero-length file counts as a miss, so an empty leftover triggers a fresh download
            // instead of being returned.
            if (file.isFile && file.length() > 0) {
                // This touch is what turns eviction's oldest-modified order into
                // least-recently-used.
                file.setLastModified(System.currentTimeMillis())
                JiLiuLog.i(TAG, "来源文件命中缓存,不走网 path=${logPathOf(url)}")
                file
            } else {
                null
            }
        }
    }

    override fun download(url: String): Flow<DownloadProgress> = flow {
        val logPath = logPathOf(url)
        val target = fileFor(url)
        // The partial file shares the directory with the target, so the later rename stays local,
        // and eviction skips it by its suffix.
        val part = File(cacheDir, target.name + PART_SUFFIX)
        cacheDir.mkdirs()

        val call = client.newCall(Request.Builder().url(url).get().build())
        // 协程结束(包括被取消)时取消 OkHttp 调用,好中断阻塞的网络读。
        val cancelOnJobCompletion = currentCoroutineContext().job.invokeOnCompletion { call.cancel() }
        try {
            downloadInto(call, part, target, logPath)
        } finally {
            // Removes the handler once the body returns, so the job's completion no longer reaches
            // this call.
            cancelOnJobCompletion.dispose()
            // 没下完(失败 / 拒绝 / 被取消)都删掉半截文件,磁盘不留脏文件,下次按需重下。
            if (part.exists()) {
                JiLiuLog.i(TAG, "这趟下载没完成,删掉半截文件 path=$logPath")
                part.delete()
            }
        }
    }.flowOn(Dispatchers.IO)

    override suspend fun clearAll() {
        withContext(Dispatchers.IO) {
            if (cacheDir.exists()) {
                val removed = cacheDir.deleteRecursively()
                JiLiuLog.i(TAG, "清空来源文件缓存 成功=$removed")
            }
        }
    }

    /** 流式写进 [part],再改名成 [target];一路发进度,完成后淘汰超额。 */
    private suspend fun FlowCollector<DownloadProgress>.downloadInto(
        call: Call,
        part: File,
        target: File,
        logPath: String,
    ) {
        val startedAt = System.nanoTime()
        val response = try {
            call.execute()
        } catch (error: IOException) {
            JiLiuLog.w(TAG, "下载来源文件失败 path=$logPath", error)
            emit(DownloadProgress.Failed(error))
            return
        }

        response.use { resp ->
            if (!resp.isSuccessful) {
                JiLiuLog.w(TAG, "下载来源文件失败 path=$logPath HTTP ${resp.code}")
                // Null error marks a non-success HTTP status, where there is no exception to pass
                // along.
                emit(DownloadProgress.Failed(null))
                return
            }
            // An unknown length (-1) or zero becomes null, so progress reports an unknown total.
            val total = resp.body.contentLength().takeIf { it > 0 }
            JiLiuLog.i(TAG, "开始下载来源文件 path=$logPath total=${total ?: -1}")
            emit(DownloadProgress.Downloading(0L, total))

            var downloaded = 0L
            var lastEmittedAt = 0L
            try {
                resp.body.byteStream().use { input ->
                    FileOutputStream(part).use { output ->
                        val buffer = ByteArray(BUFFER_BYTES)
                        while (true) {
                            // Checked before each read, so cancellation stops the loop between
                            // chunks.
                            currentCoroutineContext().ensureActive()
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            downloaded += read
                            // Progress is throttled to one event per 64 KiB. With full 8 KiB reads
                            // that is every eighth read. The last partial step is not emitted
                            // here, and Done follows instead.
                            if (downloaded - lastEmittedAt >= PROGRESS_STEP_BYTES) {
                                lastEmittedAt = downloaded
                                emit(DownloadProgress.Downloading(downloaded, total))
                            }
                        }
                    }
                }
            } catch (error: IOException) {
                JiLiuLog.w(TAG, "下载来源文件中断 path=$logPath", error)
                emit(DownloadProgress.Failed(error))
                return
            }
        }

        // The old copy is removed first because renameTo can fail when the destination exists.
        if (target.exists()) target.delete()
        if (!part.renameTo(target)) {
            JiLiuLog.w(TAG, "下载完了但改名失败 path=$logPath,降级去向:这次当下载失败")
            emit(DownloadProgress.Failed(null))
            return
        }
        val elapsedMs = (System.nanoTime() - startedAt) / 1_000_000
        JiLiuLog.i(TAG, "下载完成 path=$logPath bytes=${target.length()} 用时 ${elapsedMs}ms")
        // Runs before Done and excludes the new file, so the file reported as done is never
        // evicted here.
        evictOverflow(keep = target)
        emit(DownloadProgress.Done(target))
    }

    /** 总量超过 [maxBytes] 就按"最近使用"最旧优先删文件,把超额腾出来。 */
    private fun evictOverflow(keep: File) {
        val files = cacheDir.listFiles()?.filter {
            it.isFile && it != keep && !it.name.endsWith(PART_SUFFIX)
        } ?: emptyList()
        // The new file is filtered out above, so it is added back here. For example, with a 512
        // MiB limit, 500 MiB of other files and a 20 MiB new file, total is 520 MiB, and the
        // oldest files are deleted until it is 512 MiB or less.
        var total = files.sumOf { it.length() } + keep.length()
        if (total <= maxBytes) return
        var evicted = 0
        var freed = 0L
        for (file in files.sortedBy { it.lastModified() }) {
            if (total <= maxBytes) break
            val size = file.length()
            // A failed delete leaves total unchanged, and the loop moves on to the next oldest
            // file.
            if (file.delete()) {
                total -= size
                freed += size
                evicted++
            }
        }
        JiLiuLog.d(TAG, "来源文件缓存淘汰 $evicted 个文件,释放 $freed 字节")
    }

    /** url 对应的缓存文件:缓存键 + 原扩展名。 */
    private fun fileFor(url: String): File {
        val key = cacheKey(url)
        val extension = extensionOf(url)
        // cached and download both derive the name here, so a lookup finds exactly the file a
        // download renamed into place.
        return File(cacheDir, key + extension)
    }

    private companion object {
        private const val TAG = "SourceFile"
        const val PART_SUFFIX = ".part"
        const val BUFFER_BYTES = 8 * 1024
        const val PROGRESS_STEP_BYTES = 64 * 1024L
        const val DEFAULT_MAX_BYTES = 512L * 1024 * 1024
    }
}
