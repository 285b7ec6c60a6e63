/*
 * Pairs a status with an optional token and registration challenge, each null when omitted.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class PhoneVerifyOtpOut(
    @Contextual val status: PhoneVerifyStatus,
    val token: TokenResponse? = null,
    val registration: RegistrationChallengeOut? = null
)
