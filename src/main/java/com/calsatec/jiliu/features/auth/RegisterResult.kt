/*
 * Closed set of registration outcomes, so a when over them must handle each case: a token,
 * invite-code or ticket problems, or failure.
 */
package com.calsatec.jiliu.features.auth

import com.calsatec.jiliu.api.models.TokenResponse
import com.calsatec.jiliu.networking.ApiError

sealed interface RegisterResult {
    data class Registered(val token: TokenResponse) : RegisterResult
    data object InviteCodeRequired : RegisterResult
    data object TicketInvalid : RegisterResult
    data class InviteCodeInvalid(val error: ApiError) : RegisterResult
    data class Failed(val error: ApiError?) : RegisterResult
}
