/*
 * Serializable body holding the list of reason strings for account deletion.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class AccountDeletionIn(
    val reasons: List<String>,
)
