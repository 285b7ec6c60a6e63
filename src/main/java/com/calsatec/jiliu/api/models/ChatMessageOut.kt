/*
 * Carries one chat message to and from JSON through kotlinx.serialization, using snake_case keys
 * for several fields.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Coding id needs a UUID serializer registered in the Json module, and cited_pages may be left out
 * of the input.
 */
@Serializable
data class ChatMessageOut(
    @Contextual val id: UUID,
    val role: String,
    val content: String?,
    val status: String,
    @SerialName("failure_code")    val failureCode: String?,
    val superseded: Boolean,
    @SerialName("created_at")      val createdAt: String,
    @SerialName("updated_at")      val updatedAt: String,
    @SerialName("cited_pages")     val citedPages: List<CitedPageOut>? = null,
)
