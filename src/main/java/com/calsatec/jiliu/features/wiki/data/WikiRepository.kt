/*
 * Read-only contract for loading one wiki page by its string id.
 */
package com.calsatec.jiliu.features.wiki.data

/** 读一篇知识单页的详情（只读）。 */
interface WikiRepository {
    suspend fun fetchPage(pageId: String): WikiPageResult
}
