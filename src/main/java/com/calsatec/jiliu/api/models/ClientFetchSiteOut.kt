/*
 * Serializable record of one site, with its snake_case JSON keys mapped onto camelCase properties
 * through SerialName.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientFetchSiteOut(
    @SerialName("source_type") val sourceType: String,
    val hosts: List<String>,
    @SerialName("host_suffixes") val hostSuffixes: List<String>,
    val mode: String,
    @SerialName("max_html_bytes") val maxHtmlBytes: Int,
)
