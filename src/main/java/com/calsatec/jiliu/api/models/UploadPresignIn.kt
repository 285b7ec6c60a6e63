package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Upload presign request. */
@Serializable
data class UploadPresignIn(
    val filename: String,
    @SerialName("content_type") val contentType: String,
    @SerialName("size_bytes") val sizeBytes: Int,
    @SerialName("duration_seconds") val durationSeconds: Double? = null,
)
