/*
 * Holds two integer totals read from the JSON keys records_count and outputs_count through
 * kotlinx.serialization.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OverviewOut(
    @SerialName("records_count") val recordsCount: Int,
    @SerialName("outputs_count") val outputsCount: Int,
)
