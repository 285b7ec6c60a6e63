/*
 * Reports a list fetch as either the server's items with the per-record limit, or a failure
 * carrying the API error.
 */
package com.calsatec.jiliu.features.knowledgebases.data

import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import com.calsatec.jiliu.networking.ApiError

/**
 * 拉知识库列表的结果。
 *
 * [Loaded] 携带后端返回的列表和「每条记录最多归属几个库」；[Failed] 的 error 为 null 代表请求没发出去。
 */
sealed interface KnowledgeBasesResult {
    data class Loaded(
        val items: List<KnowledgeBaseOut>,
        val maxPerRecord: Int,
    ) : KnowledgeBasesResult

    data class Failed(val error: ApiError?) : KnowledgeBasesResult
}
