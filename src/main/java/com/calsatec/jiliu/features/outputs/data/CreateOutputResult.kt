/*
 * Sealed outcome of a create-output request: acceptance carries the new output id, and failure
 * carries an ApiError that may be null.
 */
package com.calsatec.jiliu.features.outputs.data

import com.calsatec.jiliu.networking.ApiError

/**
 * 创建产出请求的结果。[Accepted] 只代表请求已被接受,带回新产出的 id。
 */
sealed interface CreateOutputResult {
    data class Accepted(val outputId: String) : CreateOutputResult
    data class Failed(val error: ApiError?) : CreateOutputResult
}
