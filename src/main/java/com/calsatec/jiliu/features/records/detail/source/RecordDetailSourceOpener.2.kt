package com.calsatec.jiliu.features.records.detail.source

import com.calsatec.jiliu.networking.download.DownloadProgress

private const val TAG = "RecordDetail"

/**
 * Null when the total size is unknown or not positive; otherwise clamped to 0..1, so 150 of 100
 * bytes gives 1f.
 */
private fun fractionOf(progress: DownloadProgress.Downloading): Float? {
    val totalBytes = progress.totalBytes ?: return null
    if (totalBytes <= 0L) return null
    return (progress.bytesRead.toFloat() / totalBytes.toFloat()).coerceIn(0f, 1f)
}
