/*
 * Per-category usage figures, one Long for each of four media kinds, decoded as
 * StorageUsageOut.categories.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class StorageCategoryUsageOut(
    val image: Long,
    val audio: Long,
    val video: Long,
    val document: Long,
)
