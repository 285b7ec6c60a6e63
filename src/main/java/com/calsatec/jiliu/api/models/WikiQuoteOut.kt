/*
 * Serializable quote with required text and an optional comment that defaults to null.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class WikiQuoteOut(
    val text: String,
    val comment: String? = null,
)
