/*
 * Holds an OAuth login request body for kotlinx.serialization, using snake_case JSON keys for the
 * multiword fields.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so callers may set any subset of them.
 */
@Serializable
data class OAuthLoginRequest(
    @SerialName("id_token") val idToken: String? = null,
    val nonce: String? = null,
    val code: String? = null,
    @SerialName("redirect_uri") val redirectUri: String? = null,
    @SerialName("invite_code") val inviteCode: String? = null,
)
