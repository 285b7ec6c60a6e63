/*
 * Holds onboarding profile input for kotlinx.serialization, mapping the occupations note to a
 * snake_case key; both fields default to null.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OnboardingProfileIn(
    val occupations: List<String>? = null,
    @SerialName("occupations_note") val occupationsNote: String? = null,
)
