package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

/** Upload presign response. */
@Serializable
data class UploadPresignOut(
    @SerialName("upload_id") @Contextual val uploadId: UUID,
    @SerialName("put_url") val putUrl: String,
    val headers: Map<String, String>,
    @SerialName("expires_in") val expiresIn: Int,
    @SerialName("max_size_bytes") val maxSizeBytes: Int,
)
