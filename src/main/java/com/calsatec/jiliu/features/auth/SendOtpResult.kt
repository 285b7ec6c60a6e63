/*
 * Closed set of OTP send outcomes; the retry delay and the failure error may each be null.
 */
package com.calsatec.jiliu.features.auth

import com.calsatec.jiliu.networking.ApiError

sealed interface SendOtpResult {
    data object Sent : SendOtpResult
    data class RateLimited(val retryAfterSeconds: Long?) : SendOtpResult
    data class Failed(val error: ApiError?) : SendOtpResult
}
