/*
 * Models a knowledge base creation outcome as one of two cases, so callers can handle success and
 * failure with an exhaustive when.
 */
package com.calsatec.jiliu.features.knowledgebases.data

import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import com.calsatec.jiliu.networking.ApiError

/**
 * 创建知识库的结果。
 *
 * [Created] 携带服务端返回的 [KnowledgeBaseOut]；[Failed] 携带错误以供界面内联呈现。
 */
sealed interface CreateKnowledgeBaseResult {
    data class Created(val knowledgeBase: KnowledgeBaseOut) : CreateKnowledgeBaseResult

    data class Failed(val error: ApiError?) : CreateKnowledgeBaseResult
}
