/*
 * Declares one suspend search per endpoint, each returning a SearchPageResult. Records and outputs
 * take a cursor and default to SEARCH_PAGE_SIZE items; knowledge-base search takes only the query.
 */
package com.calsatec.jiliu.features.search

import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.api.models.RecordListItemOut

/**
 * 搜索仓库——3 个搜索端点各一方法。
 *
 * - 输入搜索分页（默认 20 条）：返回 [SearchPageResult] + next_cursor，
 *   翻页由调用方。
 * - 知识库搜索无分页，输出搜索分页。
 */
interface SearchRepository {
    /** 输入搜索分页。 */
    suspend fun searchRecords(
        query: String,
        cursor: String?,
        limit: Int = SEARCH_PAGE_SIZE,
    ): SearchPageResult<RecordListItemOut>

    /** 知识库搜索，响应无分页。 */
    suspend fun searchKnowledgeBases(query: String): SearchPageResult<KnowledgeBaseOut>

    /**
     * Paged like record search: pass a null cursor for the first page, then the previous
     * nextCursor.
     */
    suspend fun searchOutputs(
        query: String,
        cursor: String?,
        limit: Int = SEARCH_PAGE_SIZE,
    ): SearchPageResult<OutputListItemOut>
}
