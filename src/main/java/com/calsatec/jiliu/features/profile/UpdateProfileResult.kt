/*
 * Profile-update outcome: Done holds the returned ProfileOut, Failed a possibly null ApiError.
 */
package com.calsatec.jiliu.features.profile

import com.calsatec.jiliu.api.models.ProfileOut
import com.calsatec.jiliu.networking.ApiError

sealed interface UpdateProfileResult {
    data class Done(val profile: ProfileOut) : UpdateProfileResult
    data class Failed(val error: ApiError?) : UpdateProfileResult
}
