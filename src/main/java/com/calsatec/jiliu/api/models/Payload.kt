/*
 * Serializable record tagged by kind, whose other fields all default to null, so JSON lacking them
 * still decodes.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Payload(
    val kind: String,
    val url: String? = null,
    val text: String? = null,
    val html: String? = null,
    val title: String? = null,
    @SerialName("upload_id") @Contextual val uploadId: UUID? = null,
    @SerialName("source_type") @Contextual val sourceType: SourceType? = null,
    val force: Boolean? = null
)
