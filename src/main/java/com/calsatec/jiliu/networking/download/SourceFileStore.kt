package com.calsatec.jiliu.networking.download

import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * On-disk cache for source files, keyed by URL.
 */
interface SourceFileStore {
    /** Stream download progress; emits [DownloadProgress] events. */
    fun download(url: String): Flow<DownloadProgress>

    /** Returns the cached local file, or null if not cached. */
    suspend fun cached(url: String): File?

    /** Drops every cached file. */
    suspend fun clearAll()
}
