package com.calsatec.jiliu.features.knowledgebases.db

import com.calsatec.jiliu.api.models.KnowledgeBaseOut

/** 接口模型 → 快照实体；[index] 记作 position，保留服务端顺序。 */
internal fun KnowledgeBaseOut.toCacheEntity(index: Int): KnowledgeBaseEntity = KnowledgeBaseEntity(
    id = id.toString(),
    name = name,
    description = description,
    color = color,
    recordCount = recordCount,
    createdAt = createdAt,
    position = index,
)
