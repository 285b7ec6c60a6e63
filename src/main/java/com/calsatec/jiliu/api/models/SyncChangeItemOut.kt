/*
 * Holds one serializable change entry: a sequence number, the changed entity's type and id, an
 * operation, a timestamp string, and an optional record or output payload.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The Json instance must register a contextual UUID serializer for entityId; record and output may
 * each be null.
 */
@Serializable
data class SyncChangeItemOut(
    val seq: Int,
    @SerialName("entity_type") val entityType: String,
    @SerialName("entity_id") @Contextual val entityId: UUID,
    val op: String,
    @SerialName("changed_at") val changedAt: String,
    val record: RecordListItemOut?,
    val output: OutputListItemOut?,
)
