/*
 * Serializable auth config whose invite_code_mode field needs a contextual serializer registered
 * at runtime.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthConfigOut(
    @SerialName("invite_code_mode")
    @Contextual
    val inviteCodeMode: InviteCodeMode,
)
