/*
 * Carries the serialized body of a feedback submission: required content plus an optional contact,
 * screenshot and log upload identifiers, inline log text and client details, with snake_case JSON
 * names and UUIDs handled by a contextual serializer.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedbackCreateIn(

    val content: String,

    val contact: String? = null,

    @SerialName("screenshot_upload_ids")
    val screenshotUploadIds: List<@Contextual UUID>? = null,

    @SerialName("log_upload_id")
    @Contextual
    val logUploadId: UUID? = null,

    @SerialName("log_text")
    val logText: String? = null,

    @SerialName("client_info")
    val clientInfo: Map<String, String>? = null

)
