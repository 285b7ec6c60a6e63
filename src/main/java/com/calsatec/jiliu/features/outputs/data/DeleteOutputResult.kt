/*
 * Sealed outcome of deleting an output: success carries nothing, and failure carries a nullable
 * ApiError.
 */
package com.calsatec.jiliu.features.outputs.data

import com.calsatec.jiliu.networking.ApiError

/**
 * 删除产出的结果。
 */
sealed interface DeleteOutputResult {
    data object Done : DeleteOutputResult
    data class Failed(val error: ApiError?) : DeleteOutputResult
}
