/*
 * Wraps a list of described options for kotlinx serialization.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

/**
 * The serialized field key is the property name, options.
 */
@Serializable
data class RecordSummaryOptionsOut(
    val options: List<DescribedOptionOut>,
)
