/*
 * Serializable response that pairs a list of knowledge bases with a per-record limit, read from
 * snake_case JSON keys.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeBasesOut(
    @SerialName("knowledge_bases") val knowledgeBases: List<KnowledgeBaseOut>,
    @SerialName("max_per_record") val maxPerRecord: Int,
)
