/*
 * Carries optional profile fields, serialized with the keys display_name and birth_year.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so a missing key decodes as null.
 */
@Serializable
data class ProfilePatchIn (
    @SerialName(value = "display_name")
    val displayName: String? = null,
    val gender: String? = null,
    @SerialName(value = "birth_year")
    val birthYear: Int? = null
)
