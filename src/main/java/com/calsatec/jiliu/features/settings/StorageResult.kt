package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.api.models.StorageUsageOut
import com.calsatec.jiliu.networking.ApiError

/** Outcome of [UserRepository.storage]. */
sealed interface StorageResult {
    /**
     * Successful load, holding the storage usage figures in [StorageUsageOut].
     */
    data class Loaded(val usage: StorageUsageOut) : StorageResult

    /** Load failed; [error] may be null. */
    data class Failed(val error: ApiError?) : StorageResult
}
