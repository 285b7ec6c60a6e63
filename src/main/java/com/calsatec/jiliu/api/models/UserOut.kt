package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user a login or refresh returns beside the tokens. Only uid is required.
 */
@Serializable
data class UserOut(
    val uid: Long,
    @SerialName("display_name") val displayName: String? = null,
)
