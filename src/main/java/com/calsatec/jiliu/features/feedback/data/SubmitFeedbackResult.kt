/*
 * Outcome of a feedback submission: the created feedback id, or a failure with an optional
 * ApiError.
 */
package com.calsatec.jiliu.features.feedback.data

import com.calsatec.jiliu.networking.ApiError

sealed interface SubmitFeedbackResult {

    data class Created(val feedbackId: String) : SubmitFeedbackResult

    data class Failed(val error: ApiError?) : SubmitFeedbackResult
}
