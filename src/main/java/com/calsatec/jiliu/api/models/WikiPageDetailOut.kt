/*
 * Describes the JSON form of one wiki page's full detail, mapping snake_case keys to Kotlin
 * properties for kotlinx.serialization.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The Contextual UUID fields need a UUID serializer registered in the Json instance's serializers
 * module, and the last four properties have defaults, so decoding accepts JSON that leaves them
 * out.
 */
@Serializable
data class WikiPageDetailOut(
    @Contextual val id: UUID,
    @SerialName("page_type") val pageType: String,
    val title: String,
    val slug: String,
    @Contextual @SerialName("record_id") val recordId: UUID?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val aliases: List<String>,
    @SerialName("body_md") val bodyMd: String,
    val sections: WikiSourceSectionsOut?,
    @SerialName("edit_count") val editCount: Int,
    val brief: String? = "",
    val locked: Boolean? = false,
    @SerialName("body_stale") val bodyStale: Boolean? = false,
    val facts: List<WikiFactOut>? = null,
)
