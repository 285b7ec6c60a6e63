/*
 * Loads occupation options and submits the chosen occupations with an optional note.
 */
package com.calsatec.jiliu.features.onboarding

interface OnboardingRepository {
    suspend fun loadWorkOptions(): OptionsResult

    suspend fun submit(
        occupations: List<String>,
        occupationsNote: String?,
    ): SubmitOnboardingResult
}
