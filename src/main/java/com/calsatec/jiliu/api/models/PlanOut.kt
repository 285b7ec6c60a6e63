/*
 * Carries one membership tier's usage limits, read from snake_case JSON keys: daily quotas,
 * knowledge-base counts and storage bytes, with null allowed for every limit.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlanOut(
    @Contextual val tier: MembershipTier,
    @SerialName("daily_ingest_sources") val dailyIngestSources: Int?,
    @SerialName("daily_media_parse_seconds") val dailyMediaParseSeconds: Int?,
    @SerialName("daily_output_media_seconds") val dailyOutputMediaSeconds: Int?,
    @SerialName("daily_output_docs") val dailyOutputDocs: Int?,
    @SerialName("daily_output_images") val dailyOutputImages: Int?,
    @SerialName("daily_record_summaries") val dailyRecordSummaries: Int?,
    @SerialName("daily_chat_messages") val dailyChatMessages: Int?,
    @SerialName("max_knowledge_bases") val maxKnowledgeBases: Int?,
    @SerialName("max_sources_per_knowledge_base") val maxSourcesPerKnowledgeBase: Int?,
    @SerialName("storage_bytes") val storageBytes: Long?,
    /** 每日重复项处理上限 */
    @SerialName("daily_dedup_pairs") val dailyDedupPairs: Int? = 0,
    /** LLM 巡检间隔（天） */
    @SerialName("lint_llm_interval_days") val lintLlmIntervalDays: Int? = 0,
)
