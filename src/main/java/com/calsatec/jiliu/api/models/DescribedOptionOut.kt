/*
 * Serializable option with a key, label and description, all three required when decoding.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DescribedOptionOut(
    @SerialName("key") val key: String,
    @SerialName("label") val label: String,
    @SerialName("description") val description: String,
)
