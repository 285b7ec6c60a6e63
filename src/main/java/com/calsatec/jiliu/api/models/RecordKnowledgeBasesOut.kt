package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wraps a record's knowledge bases under the `knowledge_bases` key.
 */
@Serializable
data class RecordKnowledgeBasesOut(
    @SerialName("knowledge_bases") val knowledgeBases: List<KnowledgeBaseBrief>,
)
