/*
 * Serializable wrapper for a required list of OptionOut under the key options.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class OptionsOut(
    val options: List<OptionOut>,
)
