/*
 * Models one paged fetch outcome as a closed set: a loaded page, a failure with an optional error,
 * or not found.
 */
package com.calsatec.jiliu.features.outputs.data

import com.calsatec.jiliu.api.models.OutputPageOut
import com.calsatec.jiliu.networking.ApiError

/** 分页拉取结果。 */
sealed interface OutputsPageResult {
    data class Loaded(val page: OutputPageOut) : OutputsPageResult
    data class Failed(val error: ApiError?) : OutputsPageResult
    data object NotFound : OutputsPageResult
}
