/*
 * Data contract for the profile feature that loads work and gender option lists, reads the current
 * user, patches the profile and saves occupation tags. Each call suspends and reports its outcome
 * through a result type instead of throwing.
 */
package com.calsatec.jiliu.features.profile

import com.calsatec.jiliu.api.models.ProfilePatchIn
import com.calsatec.jiliu.features.settings.MeResult

interface ProfileRepository {
    suspend fun loadWorkOptions(): ProfileOptionsResult

    suspend fun loadGenderOptions(): ProfileOptionsResult

    suspend fun me(): MeResult

    suspend fun updateProfile(patch: ProfilePatchIn): UpdateProfileResult

    suspend fun saveTags(
        occupations: List<String>,
        occupationsNote: String?,
    ): SaveTagsResult
}
