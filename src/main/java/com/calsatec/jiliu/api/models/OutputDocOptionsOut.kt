/*
 * Holds document type, length and language option lists as JSON, reading the keys doc_types and
 * doc_lengths into camelCase properties.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OutputDocOptionsOut(@SerialName("doc_types") val docTypes: List<DescribedOptionOut>, @SerialName("doc_lengths") val docLengths: List<OptionOut>, val languages: List<OptionOut>)
