/*
 * Storage summary decoded from snake_case JSON keys: quota and used byte counts plus the
 * per-category breakdown.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only quotaBytes accepts a JSON null.
 */
@Serializable
data class StorageUsageOut(
    @SerialName("quota_bytes")
    val quotaBytes: Long?,
    @SerialName("used_bytes")
    val usedBytes: Long,
    val categories: StorageCategoryUsageOut,
)
