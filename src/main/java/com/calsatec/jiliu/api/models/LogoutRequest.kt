/*
 * Serializable logout request body carrying an optional refresh token under the JSON key
 * refresh_token.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable


data class LogoutRequest (

    @SerialName(value = "refresh_token")

    val refreshToken: kotlin.String? = null

)
