/*
 * Converts an API list item into its cache row, turning ids into strings and precomputing a
 * sortable epoch for createdAt.
 */
package com.calsatec.jiliu.features.outputs.db

import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.support.Iso8601

/**
 * If createdAt fails to parse, createdAtEpochMs falls back to 0L, which usually places the row
 * last in the DAO's newest-first order. A null knowledge base id stays null.
 */
internal fun OutputListItemOut.toCacheEntity(): OutputEntity = OutputEntity(
    id = id.toString(),
    outputType = outputType,
    title = title,
    status = status,
    failureCode = failureCode,
    topic = topic,
    durationSeconds = durationSeconds,
    docType = docType,
    imageStyle = imageStyle,
    knowledgeBaseId = knowledgeBaseId?.toString(),
    knowledgeBaseName = knowledgeBaseName,
    createdAt = createdAt,
    createdAtEpochMs = Iso8601.parseInstant(createdAt)?.toEpochMilli() ?: 0L,
    updatedAt = updatedAt,
)
