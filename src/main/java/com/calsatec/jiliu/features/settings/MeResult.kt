package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.api.models.MeOut
import com.calsatec.jiliu.networking.ApiError

/** Outcome of [UserRepository.me]. */
sealed interface MeResult {
    /**
     * Successful load, holding the signed-in user's [MeOut].
     */
    data class Loaded(val me: MeOut) : MeResult

    /** Load failed; [error] may be null. */
    data class Failed(val error: ApiError?) : MeResult
}
