/*
 * Serializable user profile in which only uid is required; the other fields use snake_case JSON
 * names and default to null when absent.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileOut(
    val uid: Long,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val gender: String? = null,
    @SerialName("birth_year") val birthYear: Int? = null
)
