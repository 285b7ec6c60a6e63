/*
 * Models a usage report decoded with kotlinx.serialization, holding one QuotaUsageOut per metered
 * category under snake_case JSON keys.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any of the seven keys is missing; generatedAt
 * stays an unparsed string.
 */
@Serializable
data class UsageOut(
    @SerialName("generated_at") val generatedAt: String,
    @SerialName("ingest_sources") val ingestSources: QuotaUsageOut,
    @SerialName("output_docs") val outputDocs: QuotaUsageOut,
    @SerialName("output_images") val outputImages: QuotaUsageOut,
    @SerialName("record_summaries") val recordSummaries: QuotaUsageOut,
    @SerialName("chat_messages") val chatMessages: QuotaUsageOut,
    @SerialName("media_parse_seconds") val mediaParseSeconds: QuotaUsageOut,
)
