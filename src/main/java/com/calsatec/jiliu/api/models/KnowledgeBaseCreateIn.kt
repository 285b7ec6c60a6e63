/*
 * Serializable input with a required name; description may be omitted and then defaults to null.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeBaseCreateIn(
    val name: String,
    val description: String? = null,
)
