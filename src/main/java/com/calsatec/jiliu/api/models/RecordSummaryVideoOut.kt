/*
 * Carries a record summary's video embed, original and cover URLs plus optional seek and size
 * data, mapped to snake_case JSON keys.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordSummaryVideoOut(
    @SerialName("embed_url") val embedUrl: String,
    @SerialName("original_url") val originalUrl: String,
    @SerialName("cover_url") val coverUrl: String?,
    @SerialName("seek_url_template") val seekUrlTemplate: String? = null,
    @SerialName("seek_mode") val seekMode: String? = null,
    @SerialName("video_width") val videoWidth: Int? = null,
    @SerialName("video_height") val videoHeight: Int? = null,
)
