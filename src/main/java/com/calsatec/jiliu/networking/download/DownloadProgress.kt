package com.calsatec.jiliu.networking.download

import java.io.File

/**
 * Download progress report emitted by [SourceFileStore.download].
 *
 * - [Downloading] carries the bytes read so far; [totalBytes] is `null` when the
 *   total size is unknown.
 * - [Done] reports success with the local [file].
 * - [Failed] reports failure with the underlying [cause].
 */
sealed interface DownloadProgress {
    data class Downloading(val bytesRead: Long, val totalBytes: Long?) : DownloadProgress
    data class Done(val file: File) : DownloadProgress
    /**
     * cause may be null, so a failure can arrive without any Throwable to report.
     */
    data class Failed(val cause: Throwable?) : DownloadProgress
}
