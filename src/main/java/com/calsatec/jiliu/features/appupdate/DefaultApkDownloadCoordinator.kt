/*
 * Downloads an update APK into a private cache folder, reuses an existing copy only after its hash
 * checks out, and runs at most one download job at a time. start() launches the download in the
 * injected scope. It turns the downloader's progress flow into whole percentages for onProgress
 * and passes the final event to onFinish as a DownloadOutcome. The job and downloadingVersion
 * fields form a download slot guarded by this object's monitor. A finishing coroutine frees the
 * slot only if it is still the current job, so a newer download keeps its slot.
 */
package com.calsatec.jiliu.features.appupdate

import android.content.Context
import com.calsatec.jiliu.networking.download.ApkDownloader
import com.calsatec.jiliu.networking.download.ApkFailure
import com.calsatec.jiliu.networking.download.ApkProgress
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 安装包下载协调器默认实现。
 *
 * 下载跑在注入的 CoroutineScope 中,同版本下载进行中不重复发起。
 * 安装包存在私有缓存目录 `cacheDir/app_update/`,以 `${versionCode}-${md5}.apk` 命名去重。
 */
@Singleton
class DefaultApkDownloadCoordinator @Inject constructor(
    @ApplicationContext private val context: Context,
    private val downloader: ApkDownloader,
    private val scope: CoroutineScope,
) : ApkDownloadCoordinator {

    /**
     * Rebuilt on every access, so each use reads context.cacheDir again.
     */
    private val dir: File get() = File(context.cacheDir, "app_update")

    /**
     * The current download coroutine; it is replaced or cleared only inside synchronized methods.
     */
    private var job: Job? = null

    /**
     * Volatile so readers outside the monitor see the latest slot owner; null means no download
     * holds the slot.
     */
    @Volatile
    override var downloadingVersion: Int? = null
        private set

    private fun fileFor(info: UpdateInfo): File =
        File(dir, "${info.versionCode}-${info.md5}.apk")

    override suspend fun findReady(info: UpdateInfo): File? {
        val f = fileFor(info)
        val exists = withContext(Dispatchers.IO) { f.isFile }
        if (!exists) return null
        // 复用前再校验一次哈希
        return if (downloader.verify(f, info.md5)) f
        else {
            JiLiuLog.w(TAG, "本地同版本安装包校验不过,删掉重下 versionCode=${info.versionCode}")
            // Deleting the mismatched file makes the caller's next start() download it fresh.
            withContext(Dispatchers.IO) { f.delete() }
            null
        }
    }

    @Synchronized
    override fun start(
        info: UpdateInfo,
        onProgress: (Int) -> Unit,
        onFinish: (DownloadOutcome) -> Unit,
    ): Boolean {
        // 不重复:同版本下载进行中 → 忽略新请求(对话框多次唤起不叠加)
        if (downloadingVersion == info.versionCode && job?.isActive == true) return false
        // 取消旧的下载任务
        job?.cancel()
        // The old job is cancelled and replaced while the lock is held. When the old coroutine
        // later calls clearIfOwner, job no longer refers to it, so it leaves the new version's
        // slot alone.
        downloadingVersion = info.versionCode

        val target = fileFor(info)
        job = scope.launch {
            val started = System.currentTimeMillis()
            var outcome: DownloadOutcome? = null
            try {
                // 下载前清掉目录下其它文件,只保留目标包及其 .part 临时文件
                withContext(Dispatchers.IO) { deleteOtherVersions(target) }

                JiLiuLog.i(TAG, "开始下载安装包 versionCode=${info.versionCode}")
                // 收集下载进度流:进度回调 UI,末状态记入 outcome
                var lastPercent = -1
                downloader.download(info.downloadUrl, info.md5, target).collect { ev ->
                    when (ev) {
                        is ApkProgress.Downloading -> {
                            // Falls back to info.fileSize when the event has no total; with
                            // neither, the percentage stays 0. Example: 5,242,880 of 10,485,760
                            // bytes gives 50.
                            val total = ev.total ?: info.fileSize
                            val pct = if (total != null && total > 0L) {
                                (ev.bytes * 100L / total).toInt().coerceIn(0, 100)
                            } else {
                                0
                            }
                            // onProgress fires only when the percentage changes. Logging happens
                            // only when the tens digit changes: 19→20 logs, but 21→22 does not.
                            // Because -1/10 is 0, the first values from 0 to 9 are not logged.
                            if (pct != lastPercent) {
                                if (pct / 10 != lastPercent / 10) {
                                    JiLiuLog.d(TAG, "下载进度 $pct%")
                                }
                                lastPercent = pct
                                onProgress(pct)
                            }
                        }
                        is ApkProgress.Done -> outcome = DownloadOutcome.Success(
                            file = ev.file,
                            durationMs = System.currentTimeMillis() - started,
                        )
                        is ApkProgress.Failed -> outcome = DownloadOutcome.Failed(
                            failure = ev.failure,
                            cause = ev.cause,
                        )
                    }
                }
            } catch (e: Throwable) {
                // On cancellation or error the slot is freed only if this coroutine still owns it.
                // The rethrow means onFinish is not called.
                clearIfOwner(info.versionCode, coroutineContext[Job])
                throw e
            }
            // 下载流结束后释放下载槽,再回调结果(无末状态视为存储失败)
            clearIfOwner(info.versionCode, coroutineContext[Job])
            // A flow that ends with neither Done nor Failed is reported as a storage failure.
            val finalOutcome = outcome ?: DownloadOutcome.Failed(ApkFailure.Storage, null)
            when (finalOutcome) {
                is DownloadOutcome.Success ->
                    JiLiuLog.i(TAG, "安装包下载完成 versionCode=${info.versionCode} 用时 ${finalOutcome.durationMs}ms")
                is DownloadOutcome.Failed ->
                    JiLiuLog.w(TAG, "安装包下载失败 versionCode=${info.versionCode} ${finalOutcome.failure.reportCode}")
            }
            // Runs after the slot is freed, so the callback can call start() again straight away.
            onFinish(finalOutcome)
        }
        return true
    }

    @Synchronized
    private fun clearIfOwner(versionCode: Int, owner: Job?) {
        // Compares by identity, so only the coroutine that set the slot can clear it.
        if (job === owner) clearIfCurrent(versionCode)
    }

    /** 仅当本次协程仍占用下载槽时清理(避免误清下一个版本)。 */
    @Synchronized
    private fun clearIfCurrent(versionCode: Int) {
        if (downloadingVersion == versionCode) downloadingVersion = null
    }

    @Synchronized
    override fun cancel() {
        // Clears the slot at once; the cancelled coroutine's catch then finds job null and does
        // nothing.
        job?.cancel()
        job = null
        downloadingVersion = null
    }

    override suspend fun cleanupInstalled(currentVersionCode: Int) {
        withContext(Dispatchers.IO) {
            val deleted = dir.listFiles()?.count { f ->
                val v = f.name.substringBefore(delimiter = '-').toIntOrNull() ?: return@count false
                // A name such as "105-abc.apk" with current version 105 is removed, and so is its
                // .part file. Names without a numeric prefix are kept. Only successful deletes are
                // counted.
                v <= currentVersionCode && f.delete()
            } ?: return@withContext
            if (deleted > 0) JiLiuLog.i(TAG, "清掉已安装版本的旧安装包 $deleted 个")
        }
    }

    /** 删目录下除 [keep] 及其 .part 临时文件之外的全部文件。 */
    private fun deleteOtherVersions(keep: File) {
        // Keeps the target and its .part sibling; partial files of other versions are deleted.
        val tmpName = "${keep.name}.part"
        dir.listFiles()?.forEach { f ->
            if (f.name != keep.name && f.name != tmpName) f.delete()
        }
    }

    companion object {
        private const val TAG = "ApkDownload"
    }
}
