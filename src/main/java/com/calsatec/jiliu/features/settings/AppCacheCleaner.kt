/*
 * Measures and clears the app's cache storage. totalBytes adds up file sizes under the internal
 * cache directory and the optional external one. clear runs five cleanup steps in a fixed order,
 * and each is wrapped by step, so a step that throws counts as a failure without stopping the
 * rest. Sizes before and after are only logged, and the result is true only when every step
 * reports success. Both public methods run on Dispatchers.IO.
 */
package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.designsystem.image.ImageCache
import com.calsatec.jiliu.features.records.media.MediaPlaybackCache
import com.calsatec.jiliu.networking.download.SourceFileStore
import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 真实清缓存。
 *
 * 按顺序清理以下几块，每块单独兜底：
 *  1. **播放缓存**（`MediaPlaybackCache`）
 *  2. **来源文件缓存**（`SourceFileStore`）
 *  3. **缓存目录**（跳过 `media_cache` 子项）
 *  4. **外置缓存目录**
 *  5. **图片缓存**（`ImageCache`）
 */
class AppCacheCleaner(
    private val cacheDir: File,
    private val externalCacheDir: File?,
    private val imageCache: ImageCache,
    private val sourceFileStore: SourceFileStore,
    private val mediaCache: MediaPlaybackCache,
) : CacheCleaner {

    override suspend fun totalBytes(): Long = withContext(Dispatchers.IO) {
        val internal = sizeOf(cacheDir)
        val external = sizeOf(externalCacheDir)
        val total = internal + external
        JiLiuLog.d("CacheClean", "缓存大小 total=$total cacheDir=$internal external=$external")
        total
    }

    override suspend fun clear(): Boolean = withContext(Dispatchers.IO) {
        val start = System.nanoTime()
        val before = sizeOf(cacheDir) + sizeOf(externalCacheDir)
        JiLiuLog.i("CacheClean", "开始清理缓存 before=$before")
        var ok = true
        // Putting `&& ok` after the call makes every step run even once ok is false; `ok &&
        // step(...)` would short-circuit and skip the remaining steps.
        ok = step("播放缓存") { mediaCache.clearAll(); true } && ok
        ok = step("来源文件缓存") { sourceFileStore.clearAll(); true } && ok
        // 缓存目录：跳过 media_cache 子项
        ok = step("缓存目录") { deleteChildren(cacheDir, skip = "media_cache") } && ok
        // A null external directory makes deleteChildren return true, so it never causes a
        // failure.
        ok = step("外置缓存目录") { deleteChildren(externalCacheDir, skip = null) } && ok
        ok = step("图片缓存") { imageCache.clear(); true } && ok
        val after = sizeOf(cacheDir) + sizeOf(externalCacheDir)
        // Integer division truncates, so an elapsed time of 1.9 ms is logged as 1.
        val costMs = (System.nanoTime() - start) / 1_000_000
        JiLiuLog.i("CacheClean", "缓存清理完成 after=$after ok=$ok 耗时=${costMs}ms")
        ok
    }

    /** 单个清理步骤兜底：抛异常就记失败继续下一块，绝不让单步异常终止整个流程。*/
    private suspend fun step(name: String, block: suspend () -> Boolean): Boolean = try {
        // A block that returns false also counts as a failure; the three library-call steps only
        // fail by throwing.
        block()
    } catch (t: Throwable) {
        JiLiuLog.w("CacheClean", "清理${name}失败,降级去向:跳过继续清其余部分", t)
        false
    }

    /**
     * 循环删除目录子项（**不删目录本身**）。
     *
     *  - 用 `deleteRecursively` 递归清；单项删除失败不影响其余项，记日志+继续；
     *  - 跳过名字等于 `skip` 的子项。
     * @return 是否删干净了（true=目录里只剩被跳过的项或为空）
     */
    private fun deleteChildren(dir: File?, skip: String?): Boolean {
        if (dir == null || !dir.isDirectory) return true
        // A null listing is treated as nothing left to delete.
        val children = dir.listFiles() ?: return true
        var failed = 0
        for (child in children) {
            if (child.name == skip) continue // 跳过指定子项
            // deleteRecursively can remove part of a subtree and still return false, so a failed
            // child may be only partly deleted.
            if (!child.deleteRecursively()) {
                failed++
            }
        }
        if (failed > 0) JiLiuLog.w("CacheClean", "有 $failed 个缓存子项没删掉,降级去向:留着,下次清理再试")
        // With three children, one skipped and one failing, failed is 1 and the result is false.
        return failed == 0
    }

    /** 目录下所有文件的总字节数。出异常时降级去向:返回 0。*/
    private fun sizeOf(dir: File?): Long {
        if (dir == null || !dir.isDirectory) return 0L
        return runCatching {
            // Only regular files are counted, so files of 100 and 50 bytes in nested folders give
            // 150.
            dir.walkTopDown().filter(File::isFile).sumOf(File::length)
        }.getOrElse {
            JiLiuLog.w("CacheClean", "算缓存大小失败,降级去向:这个目录按 0 计", it)
            0L
        }
    }
}
