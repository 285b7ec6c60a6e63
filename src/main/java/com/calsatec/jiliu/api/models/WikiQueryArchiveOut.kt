/*
 * Pairs two required UUIDs, serialized under the names query_id and page_id.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WikiQueryArchiveOut(
    @SerialName("query_id") @Contextual val queryId: UUID,
    @SerialName("page_id") @Contextual val pageId: UUID
)
