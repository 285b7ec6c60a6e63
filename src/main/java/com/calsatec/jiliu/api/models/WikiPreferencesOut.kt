/*
 * Has the same shape as WikiPreferencesIn: one nullable focus string list that defaults to null.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class WikiPreferencesOut(
    val focus: List<String>? = null
)
