/*
 * Holds an optional list of focus strings, which decodes as null when absent.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class WikiPreferencesIn(
    val focus: List<String>? = null
)
