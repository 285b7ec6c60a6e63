package com.calsatec.jiliu.features.settings

/**
 * Loads the signed-in user's data for the settings screens. Every call resolves to a typed
 * result rather than exposing a transport type.
 */
interface UserRepository {
    /** The signed-in user. */
    suspend fun me(): MeResult

    /** Storage usage. */
    suspend fun storage(): StorageResult

    /** Usage statistics. */
    suspend fun usage(): UsageResult
}
