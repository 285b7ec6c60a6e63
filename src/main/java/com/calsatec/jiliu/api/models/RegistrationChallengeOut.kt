/*
 * Registration challenge reply mapped from snake_case keys; inviteCodeMode is @Contextual, so its
 * serializer must be registered in the SerializersModule at runtime.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegistrationChallengeOut(
    @SerialName("registration_ticket") val registrationTicket: String,
    @SerialName("expires_in") val expiresIn: Int,
    @SerialName("invite_code_mode") @Contextual val inviteCodeMode: InviteCodeMode,
)
