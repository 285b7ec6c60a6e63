/*
 * Upload limits decoded from JSON: allowed content types, nested size limits and the maximum media
 * duration in seconds.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every key is required, since no field has a default.
 */
@Serializable
data class UploadLimitsOut(
    @SerialName("allowed_content_types") val allowedContentTypes: List<String>,
    @SerialName("max_size_bytes") val maxSizeBytes: UploadSizeLimitsOut,
    @SerialName("max_media_duration_seconds") val maxMediaDurationSeconds: Int,
)
