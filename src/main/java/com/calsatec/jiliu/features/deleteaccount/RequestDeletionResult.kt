/*
 * Two outcomes of a request: accepted, or failed with an ApiError that may be null.
 */
package com.calsatec.jiliu.features.deleteaccount

import com.calsatec.jiliu.networking.ApiError

sealed interface RequestDeletionResult {
    data object Accepted : RequestDeletionResult
    data class Failed(val error: ApiError?) : RequestDeletionResult
}
