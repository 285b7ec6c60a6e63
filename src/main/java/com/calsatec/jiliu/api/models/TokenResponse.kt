/*
 * Decoded token payload pairing the access token and its expiry value with the user it was issued
 * for.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing token_type or refresh_token keys decode to "bearer" and null.
 */
@Serializable
data class TokenResponse(
    // 返回字段名为 snake_case：access_token、expires_in、user、token_type、refresh_token
    @SerialName("access_token") val accessToken: String,
    @SerialName("expires_in") val expiresIn: Int,
    val user: UserOut,
    @SerialName("token_type") val tokenType: String? = "bearer",
    @SerialName("refresh_token") val refreshToken: String? = null,
)
