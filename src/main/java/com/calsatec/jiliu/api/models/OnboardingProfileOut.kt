/*
 * Decodes an onboarding profile whose JSON keys use snake_case.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys give null, except onboarding_completed, which defaults to false.
 */
@Serializable
data class OnboardingProfileOut(
    val occupations: List<String>? = null,
    @SerialName("occupations_note")
    val occupationsNote: String? = null,
    @SerialName("onboarding_completed")
    val onboardingCompleted: Boolean? = false,
)
