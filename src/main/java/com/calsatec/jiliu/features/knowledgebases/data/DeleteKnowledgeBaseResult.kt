package com.calsatec.jiliu.features.knowledgebases.data

import com.calsatec.jiliu.networking.ApiError

/** 删知识库的结果。2xx / 404 都归到 [Deleted]。 */
sealed interface DeleteKnowledgeBaseResult {
    /**
     * Also returned for 404, so it doesn't prove this call removed anything.
     */
    data object Deleted : DeleteKnowledgeBaseResult

    /** [error] 为 null 代表请求没发出去；否则对应后端返回的错误。 */
    data class Failed(val error: ApiError?) : DeleteKnowledgeBaseResult
}
