/*
 * Declares how an update APK is downloaded in the background, then found or cleaned up.
 */
package com.calsatec.jiliu.features.appupdate

import java.io.File

/** 后台 APK 下载协调器。 */
interface ApkDownloadCoordinator {

    fun start(info: UpdateInfo, onProgress: (Int) -> Unit, onFinish: (DownloadOutcome) -> Unit): Boolean

    fun cancel()

    suspend fun findReady(info: UpdateInfo): File?

    fun getDownloadingVersion(): Int?

    /** 按当前版本号清理已下载的 APK。 */
    suspend fun cleanupInstalled(currentVersionCode: Int)
}
