package com.calsatec.jiliu.features.records.db

import com.calsatec.jiliu.api.models.KnowledgeBaseBrief
import com.calsatec.jiliu.api.models.RecordListItemOut
import com.calsatec.jiliu.support.Iso8601
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * 列表项 → 缓存实体。createdAt 解析不了时 createdAtEpochMs 记 0L；知识库列表编码成 JSON。
 */
internal fun RecordListItemOut.toCacheEntity(json: Json): RecordEntity = RecordEntity(
    id = id.toString(),
    title = title,
    summary = summary,
    sourceType = sourceType,
    status = status,
    failureCode = failureCode,
    knowledgeBasesJson = json.encodeToString(ListSerializer(KnowledgeBaseBrief.serializer()), knowledgeBases),
    createdAt = createdAt,
    createdAtEpochMs = Iso8601.parseInstant(createdAt)?.toEpochMilli() ?: 0L,
    updatedAt = updatedAt,
)

/** 把 [RecordEntity.knowledgeBasesJson] 解回知识库列表。 */
internal fun RecordEntity.knowledgeBases(json: Json): List<KnowledgeBaseBrief> =
    json.decodeFromString(ListSerializer(KnowledgeBaseBrief.serializer()), knowledgeBasesJson)
