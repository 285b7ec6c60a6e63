package com.calsatec.jiliu.features.knowledgebases.detail.data

/**
 * 库内记录每页的默认条数。
 */
const val KB_RECORDS_PAGE_SIZE: Int = 20

/**
 * 知识库内记录列表的数据访问入口:对应 GET `/api/v1/knowledge-bases/{id}/records`。
 *
 * 只读,走**游标分页**——拿服务端给的 `next_cursor` 喂回来要下一页。
 */
interface KnowledgeBaseDetailRepository {

    /**
     * 拉库内记录的一页。
     *
     * [cursor] 为 `null` 表示首页,否则原样用上一页返回的 `next_cursor`(不透明,App 不解析)。
     * 请求不通 / 坏响应一律 catch 成 [KnowledgeBaseRecordsResult.Failed],
     * 知识库不存在单独成 [KnowledgeBaseRecordsResult.NotFound]。
     */
    suspend fun fetchRecordsPage(
        knowledgeBaseId: String,
        cursor: String?,
        limit: Int = KB_RECORDS_PAGE_SIZE,
    ): KnowledgeBaseRecordsResult

    /**
     * 拉这座知识库的图
     * ([GET /api/v1/knowledge-bases/{id}/graph](com.calsatec.jiliu.api.apis.KnowledgeBasesApi))。
     *
     * 一律 catch 成 [KnowledgeBaseGraphResult.Failed],
     * 知识库不存在单独成 [KnowledgeBaseGraphResult.NotFound]。
     */
    suspend fun fetchGraph(knowledgeBaseId: String): KnowledgeBaseGraphResult
}
