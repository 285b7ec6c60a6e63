/*
 * Request body with a registration_ticket and an optional invite_code, which is null when the JSON
 * leaves it out.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PhoneRegisterRequest(
    @SerialName("registration_ticket") val registrationTicket: String,
    @SerialName("invite_code") val inviteCode: String? = null
)
