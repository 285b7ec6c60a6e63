/*
 * Sealed, so an exhaustive when over a verification result must handle all three outcomes.
 */
package com.calsatec.jiliu.features.auth

import com.calsatec.jiliu.api.models.InviteCodeMode
import com.calsatec.jiliu.api.models.TokenResponse
import com.calsatec.jiliu.networking.ApiError

/** 验证码校验结果(已登录 / 需注册 / 失败)。 */
sealed interface VerifyOtpResult {
    data class LoggedIn(val token: TokenResponse) : VerifyOtpResult
    data class NeedRegistration(
        val registrationTicket: String,
        val inviteCodeMode: InviteCodeMode,
    ) : VerifyOtpResult
    /**
     * error may be null, so a failure need not carry an ApiError.
     */
    data class Failed(val error: ApiError?) : VerifyOtpResult
}
