/*
 * Serializable deletion reply whose nullable status defaults to "accepted" when not supplied.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class AccountDeletionOut(
    val status: String? = "accepted",
)
