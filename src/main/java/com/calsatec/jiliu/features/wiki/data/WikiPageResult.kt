/*
 * Result of fetching one page: Loaded carries the detail, NotFound carries nothing, and Failed's
 * error is null when no HTTP error was parsed.
 */
package com.calsatec.jiliu.features.wiki.data

import com.calsatec.jiliu.api.models.WikiPageDetailOut
import com.calsatec.jiliu.networking.ApiError

/** 拉一页详情的结果。[Loaded] 是真一页详情；
 * [NotFound] 是服务端说"没这页"；
 * [Failed] 是没读到页（错误可能为空）。 */
sealed interface WikiPageResult {
    data class Loaded(val page: WikiPageDetailOut) : WikiPageResult
    data object NotFound : WikiPageResult
    data class Failed(val error: ApiError?) : WikiPageResult
}
