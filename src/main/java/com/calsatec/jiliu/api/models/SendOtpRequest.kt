/*
 * Serializable request body whose only field is phone, kept under that key name.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class SendOtpRequest(
    val phone: String,
)
