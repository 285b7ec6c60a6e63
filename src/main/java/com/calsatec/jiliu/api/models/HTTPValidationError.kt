/*
 * Validation error response body whose detail list defaults to null when the key is absent.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class HTTPValidationError(
    val detail: List<ValidationError>? = null
)
