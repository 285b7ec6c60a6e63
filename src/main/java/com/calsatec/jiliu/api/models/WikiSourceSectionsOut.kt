/*
 * Serializable sectioned content of a wiki source, mapping snake_case JSON keys where needed.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiSourceSectionsOut(
    val summary: String? = "",
    @SerialName("key_points") val keyPoints: List<String>? = null,
    @SerialName("key_quotes") val keyQuotes: List<WikiQuoteOut>? = null,
    val connections: List<String>? = null,
    val contradictions: List<String>? = null,
)
