/*
 * Request body describing one attachment file by name, kind, MIME type and byte size.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind needs a contextual serializer, and sizeBytes, being Int, caps at 2147483647 bytes.
 */
@Serializable
data class FeedbackUploadPresignIn(
    val filename: String,
    @Contextual val kind: FeedbackAttachmentKind,
    @SerialName("content_type") val contentType: String,
    @SerialName("size_bytes") val sizeBytes: Int,
)
