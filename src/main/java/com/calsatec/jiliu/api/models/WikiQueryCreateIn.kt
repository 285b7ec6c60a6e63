/*
 * Serializable holder of one question string; decoding fails when question is absent.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class WikiQueryCreateIn(
    val question: String,
)
