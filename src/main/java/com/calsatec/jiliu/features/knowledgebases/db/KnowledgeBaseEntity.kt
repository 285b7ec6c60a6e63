package com.calsatec.jiliu.features.knowledgebases.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** 知识库列表快照。[position] 是服务端返回的顺序。 */
@Entity(tableName = "knowledge_bases")
data class KnowledgeBaseEntity(
    @PrimaryKey val id: String,
    val name: String,
    val description: String?,
    val color: String,
    val recordCount: Int,
    val createdAt: String,
    val position: Int,
)
