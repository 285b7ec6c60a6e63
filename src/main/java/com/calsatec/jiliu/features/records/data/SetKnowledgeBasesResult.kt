/*
 * Outcome of RecordsRepository.setKnowledgeBases: Done carries a list of KnowledgeBaseBrief, and
 * Failed carries an optional ApiError.
 */
package com.calsatec.jiliu.features.records.data

import com.calsatec.jiliu.api.models.KnowledgeBaseBrief
import com.calsatec.jiliu.networking.ApiError

/** 重设知识库的结果。 */
sealed interface SetKnowledgeBasesResult {
    data class Done(val knowledgeBases: List<KnowledgeBaseBrief>) : SetKnowledgeBasesResult
    data class Failed(val error: ApiError?) : SetKnowledgeBasesResult
}
