/*
 * Serializable key-and-label pair, with both fields required when decoding.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class OptionOut(
    val key: String,
    val label: String,
)
