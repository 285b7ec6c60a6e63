/*
 * Holds style, ratio and language option lists as JSON, with keys matching the property names.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable data class OutputImageOptionsOut(val styles: List<IconOptionOut>, val ratios: List<OptionOut>, val languages: List<OptionOut>)
