package com.calsatec.jiliu.features.knowledgebases.detail.data

import com.calsatec.jiliu.api.models.RecordPageOut
import com.calsatec.jiliu.networking.ApiError

/**
 * 一页拉取的结果:**成功 / 知识库没了 / 失败**。
 */
sealed interface KnowledgeBaseRecordsResult {
    /** 成功拿到一页。 */
    data class Loaded(val page: RecordPageOut) : KnowledgeBaseRecordsResult

    /**
     * 知识库不存在(错误码 KnowledgeBaseNotFound)。
     */
    data object NotFound : KnowledgeBaseRecordsResult

    /** 失败(连不上、或后端非预期错误);没拿到响应时 [error] 为 null。 */
    data class Failed(val error: ApiError?) : KnowledgeBaseRecordsResult
}
