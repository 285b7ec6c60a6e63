/*
 * Tag-save outcome: Done holds the returned onboarding profile, Failed a possibly null ApiError.
 */
package com.calsatec.jiliu.features.profile

import com.calsatec.jiliu.api.models.OnboardingProfileOut
import com.calsatec.jiliu.networking.ApiError

sealed interface SaveTagsResult {
    data class Done(val profile: OnboardingProfileOut) : SaveTagsResult
    data class Failed(val error: ApiError?) : SaveTagsResult
}
