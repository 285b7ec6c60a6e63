/*
 * Serializable model of a presigned upload response, mapping snake_case JSON keys onto camelCase
 * properties.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoding or decoding fails unless the Json instance registers a contextual UUID serializer for
 * uploadId.
 */
@Serializable
data class FeedbackUploadPresignOut(
    @SerialName("upload_id") @Contextual val uploadId: UUID,
    @SerialName("put_url") val putUrl: String,
    val headers: Map<String, String>,
    @SerialName("expires_in") val expiresIn: Int,
    @SerialName("max_size_bytes") val maxSizeBytes: Int
)
