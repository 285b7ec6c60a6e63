/*
 * Result of loading a profile option list, which holds either the options or a failure whose
 * ApiError may be null.
 */
package com.calsatec.jiliu.features.profile

import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.networking.ApiError

sealed interface ProfileOptionsResult {
    data class Loaded(val options: List<OptionOut>) : ProfileOptionsResult
    data class Failed(val error: ApiError?) : ProfileOptionsResult
}
