/*
 * Sealed outcome of an output-detail lookup, which tells a loaded OutputDetailOut apart from an
 * absent output and from a failure whose ApiError may be null.
 */
package com.calsatec.jiliu.features.outputs.data

import com.calsatec.jiliu.api.models.OutputDetailOut
import com.calsatec.jiliu.networking.ApiError

/**
 * 产出详情查询的结果:已加载、已不存在或失败。
 */
sealed interface OutputDetailResult {
    data class Loaded(val detail: OutputDetailOut) : OutputDetailResult
    data object NotFound : OutputDetailResult
    data class Failed(val error: ApiError?) : OutputDetailResult
}
