/*
 * Serializable input that points to an upload by UUID, with a kind tag and an optional source
 * type.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class UploadSourceIn(
    val kind: Kind,
    @SerialName("upload_id") @Contextual val uploadId: UUID,
    @SerialName("source_type") @Contextual val sourceType: SourceType? = null,
) {
    @Serializable
    enum class Kind(val value: String) {
        @SerialName("upload")
        upload("upload"),
    }
}
