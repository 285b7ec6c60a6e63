/*
 * Serializable request body that pairs a phone number with its one-time code.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class PhoneVerifyOtpRequest(
    val phone: String,
    val otp: String
)
