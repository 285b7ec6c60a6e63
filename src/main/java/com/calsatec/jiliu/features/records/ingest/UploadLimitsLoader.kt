/*
 * Defines the upload limits contract. The getters are synchronous and return null while a limit is
 * unknown. ensureLoaded suspends until the first load finishes, or returns at once.
 */
package com.calsatec.jiliu.features.records.ingest

private const val TAG = "UploadLimits"

interface UploadLimitsLoader {
    /** 单文件媒体时长上限(秒),未知返 null. */
    fun maxMediaDurationSeconds(): Int?

    /** 按内容类型返回文件大小上限(字节),未知返 null. */
    fun maxSizeBytes(contentType: String): Long?

    /**
     * 等首次上限加载完(或确认无需等待 → 立即返).
     */
    suspend fun ensureLoaded()
}
