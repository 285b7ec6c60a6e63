/*
 * Serializable wiki revision; its UUID id needs a contextual serializer supplied through the
 * serializers module, and snake_case keys map to camelCase properties.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiRevisionOut(
    @Contextual val id: UUID, val op: String,
    @SerialName("triggered_by") val triggeredBy: String?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("body_md") val bodyMd: String,
    val aliases: List<String>,
    val facts: List<WikiFactOut>? = null,
)
