/*
 * One search page: either Loaded items with the next cursor, or Failed with an ApiError, which is
 * null when no response arrived.
 */
package com.calsatec.jiliu.features.search

import com.calsatec.jiliu.networking.ApiError

/** 搜索仓库的单页结果（三集合统一形状）。 */
sealed interface SearchPageResult<out T> {
    data class Loaded<T>(val items: List<T>, val nextCursor: String?) : SearchPageResult<T>
    data class Failed(val error: ApiError?) : SearchPageResult<Nothing>
}
