/*
 * Defines the JSON request body for creating an output, with kotlinx.serialization mapping each
 * property to a snake_case key.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Output type, topic and language are required; the document and image options default to null, so
 * callers can leave them out.
 */
@Serializable
data class OutputCreateIn(
    @SerialName("output_type") val outputType: String,
    @SerialName("topic") val topic: String,
    @SerialName("language") val language: String,
    @SerialName("doc_type") val docType: String? = null,
    @SerialName("doc_length") val docLength: String? = null,
    @SerialName("image_style") val imageStyle: String? = null,
    @SerialName("image_ratio") val imageRatio: String? = null,
    @SerialName("extra_instructions") val extraInstructions: String? = null,
)
