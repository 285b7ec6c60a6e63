/*
 * Success carries the File and the duration in ms, while Failed carries an ApkFailure and a
 * nullable Throwable cause.
 */
package com.calsatec.jiliu.features.appupdate

import com.calsatec.jiliu.networking.download.ApkFailure
import java.io.File

/** apk 下载的终态。 */
sealed interface DownloadOutcome {
    data class Success(val file: File, val durationMs: Long) : DownloadOutcome
    data class Failed(val failure: ApkFailure, val cause: Throwable?) : DownloadOutcome
}
