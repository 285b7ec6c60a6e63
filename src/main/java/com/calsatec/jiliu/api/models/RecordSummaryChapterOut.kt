/*
 * One summary chapter mapped from JSON, with integer start_seconds and end_seconds bounds plus its
 * title and summary text.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordSummaryChapterOut(
    @SerialName("start_seconds")
    val startSeconds: Int,
    @SerialName("end_seconds")
    val endSeconds: Int,
    val title: String,
    val summary: String,
)
