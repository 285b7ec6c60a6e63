package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body carrying the knowledge base ids of a record under the
 * `knowledge_base_ids` key.
 */
@Serializable
data class RecordKnowledgeBasesPutIn(
    @SerialName("knowledge_base_ids") val knowledgeBaseIds: List<@Contextual UUID>,
)
