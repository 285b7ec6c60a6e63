package com.calsatec.jiliu.features.outputs.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** 产出缓存（列表投影子集）。 */
@Entity(tableName = "outputs", indices = [Index(value = ["createdAtEpochMs", "id"])])
data class OutputEntity(
    @PrimaryKey val id: String,
    val outputType: String,
    val title: String?,
    val status: String,
    val failureCode: String?,
    val topic: String,
    val durationSeconds: Int?,
    val docType: String?,
    val imageStyle: String?,
    val knowledgeBaseId: String?,
    val knowledgeBaseName: String?,
    val createdAt: String,
    val createdAtEpochMs: Long,
    val updatedAt: String,
)
