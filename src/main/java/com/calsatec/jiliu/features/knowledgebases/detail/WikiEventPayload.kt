package com.calsatec.jiliu.features.knowledgebases.detail

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** wiki.updated / wiki.failed 事件的 data 壳（只取 knowledge_base_id）。 */
@Serializable
data class WikiEventPayload(
    @SerialName("knowledge_base_id") val knowledgeBaseId: String? = null,
)
