package com.calsatec.jiliu.features.knowledgebases.detail.data

import com.calsatec.jiliu.api.models.WikiGraphOut
import com.calsatec.jiliu.networking.ApiError

/**
 * 一次图谱拉取的结果。
 */
sealed interface KnowledgeBaseGraphResult {
    /** 成功拿到。 */
    data class Loaded(val graph: WikiGraphOut) : KnowledgeBaseGraphResult

    /**
     * 知识库不存在(错误码 KnowledgeBaseNotFound)。
     */
    data object NotFound : KnowledgeBaseGraphResult

    /** 失败(连不上、或后端非预期错误);没拿到响应时 [error] 为 null。 */
    data class Failed(val error: ApiError?) : KnowledgeBaseGraphResult
}
