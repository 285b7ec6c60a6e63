package com.calsatec.jiliu.features.knowledgebases.data

import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import com.calsatec.jiliu.networking.ApiError

/**
 * 修改知识库名称/描述的结果。
 *
 * [Updated] 携带服务端返回的 [KnowledgeBaseOut]；[Failed] 的 error 为 null 代表请求没发出去。
 */
sealed interface UpdateKnowledgeBaseResult {
    data class Updated(val knowledgeBase: KnowledgeBaseOut) : UpdateKnowledgeBaseResult

    data class Failed(val error: ApiError?) : UpdateKnowledgeBaseResult
}
