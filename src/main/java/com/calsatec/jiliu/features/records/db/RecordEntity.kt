package com.calsatec.jiliu.features.records.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** 记录缓存（列表投影子集）。知识库列表以 JSON 存在 [knowledgeBasesJson]。 */
@Entity(tableName = "records", indices = [Index(value = ["createdAtEpochMs", "id"])])
data class RecordEntity(
    @PrimaryKey val id: String,
    val title: String?,
    val summary: String?,
    val sourceType: String,
    val status: String,
    val failureCode: String?,
    val knowledgeBasesJson: String,
    val createdAt: String,
    val createdAtEpochMs: Long,
    val updatedAt: String,
)
