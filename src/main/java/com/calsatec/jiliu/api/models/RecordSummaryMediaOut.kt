/*
 * Serializable description of one media item, with each property mapped to a snake_case key; only
 * cover_url accepts null.
 */
package com.calsatec.jiliu.api.models

import java.math.BigDecimal
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordSummaryMediaOut(
    @SerialName("media_type") val mediaType: String,
    @SerialName("media_url") val mediaUrl: String,
    @SerialName("media_content_type") val mediaContentType: String,
    @Contextual
    @SerialName("duration_seconds") val durationSeconds: BigDecimal,
    @SerialName("cover_url") val coverUrl: String?
)
