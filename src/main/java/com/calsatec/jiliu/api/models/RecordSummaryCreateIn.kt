/*
 * Serializable input with one optional template_key, which defaults to null when the field is
 * absent.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordSummaryCreateIn(
    @SerialName("template_key")
    val templateKey: String? = null,
)
