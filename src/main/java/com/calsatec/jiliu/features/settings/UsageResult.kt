package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.api.models.UsageOut
import com.calsatec.jiliu.networking.ApiError

/** Outcome of [UserRepository.usage]. */
sealed interface UsageResult {
    /**
     * Successful load, holding the usage statistics in [UsageOut].
     */
    data class Loaded(val usage: UsageOut) : UsageResult

    /** Load failed; [error] may be null. */
    data class Failed(val error: ApiError?) : UsageResult
}
