/*
 * Collects the sink's log files into one zip in the cache directory so feedback can carry logs.
 * packRecentLogs flushes, lists, selects files within a raw size budget, then zips them. Listing
 * or zipping failures return null, and feedback goes out without logs. The caller owns the
 * returned archive and should pass it to delete afterwards.
 */
package com.calsatec.jiliu.features.feedback.data

import android.content.Context
import com.calsatec.jiliu.support.log.FileLogSink
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class DefaultLogArchiver @Inject constructor(
    @ApplicationContext private val context: Context,
    private val fileLogSink: FileLogSink,
) : LogArchiver {

    override suspend fun packRecentLogs(): File? = withContext(Dispatchers.IO) {
        // Flush first so buffered lines reach disk before the files are listed and read.
        fileLogSink.flush()

        val allFiles = runCatching { fileLogSink.listLogFiles() }.fold(
            onSuccess = { it },
            onFailure = { error ->
                JiLiuLog.w(TAG, "列日志文件失败,降级去向:这次反馈不带日志", error)
                emptyList()
            },
        )
        if (allFiles.isEmpty()) {
            JiLiuLog.i(TAG, "本地一个日志文件都没有,这次反馈不带日志")
            return@withContext null
        }

        // Always take at least one file, then stop once the raw size budget would be exceeded.
        val selected = mutableListOf<File>()
        var rawTotal = 0L
        // Walks from the list's end. With sizes of 10, 5 and 4 MiB there, 10 is taken as the first
        // file, the total of 15 fits, and 19 would exceed 16, so the loop stops. A single file
        // over budget is still taken.
        for (file in allFiles.reversed()) {
            val size = file.length()
            val first = selected.isEmpty()
            if (first || rawTotal + size <= RAW_BUDGET_BYTES) {
                selected += file
                rawTotal += size
            } else {
                break
            }
        }

        // The millisecond stamp keeps repeated packs from reusing one name.
        val target = File(context.cacheDir, "$FILE_PREFIX${System.currentTimeMillis()}.zip")
        // A failed zip may leave a partial file, so the target is deleted before returning null.
        val archive: File? = runCatching { zip(selected, target) }.fold(
            onSuccess = { it },
            onFailure = { error ->
                JiLiuLog.w(TAG, "日志打包失败,降级去向:这次反馈不带日志", error)
                runCatching { target.delete() }
                null
            },
        )
        if (archive == null) return@withContext null

        // The file count is the selected files; entries skipped inside zip still count here.
        JiLiuLog.i(TAG, "日志打包好了 文件数=${selected.size} 压缩后=${archive.length()} 字节")
        archive
    }

    /**
     * Failures are only logged and never thrown to the caller.
     */
    override fun delete(archive: File) {
        runCatching { archive.delete() }.onFailure { error ->
            JiLiuLog.w(TAG, "删日志压缩包失败,下次清缓存时会被带走", error)
        }
    }

    /**
     * Each entry is guarded separately, so an unreadable file is skipped and the archive may hold
     * fewer entries than files.
     */
    private fun zip(files: List<File>, target: File): File {
        ZipOutputStream(BufferedOutputStream(FileOutputStream(target))).use { zos ->
            for (file in files) {
                runCatching {
                    zos.putNextEntry(ZipEntry(file.name))
                    file.inputStream().use { input -> input.copyTo(zos) }
                    zos.closeEntry()
                }.onFailure { error ->
                    JiLiuLog.w(TAG, "有个日志文件没装进包里,跳过它继续打包", error)
                }
            }
        }
        return target
    }

    private companion object {
        const val TAG = "Feedback"
        const val FILE_PREFIX = "jiliu-logs-"

        /**
         * The budget applies to uncompressed sizes: 16 MiB, or 16,777,216 bytes.
         */
        const val RAW_BUDGET_BYTES = 16L * 1024 * 1024
    }
}
