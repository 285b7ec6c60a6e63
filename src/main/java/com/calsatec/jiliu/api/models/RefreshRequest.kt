/*
 * Serializable payload holding an optional refresh token under the JSON key refresh_token, null by
 * default.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    @SerialName("refresh_token") val refreshToken: String? = null,
)
