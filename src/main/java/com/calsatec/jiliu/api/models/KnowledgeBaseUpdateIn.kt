/*
 * Serializable payload whose name and description both default to null when omitted.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeBaseUpdateIn(
    val name: String? = null,
    val description: String? = null,
)
