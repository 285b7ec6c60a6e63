/*
 * Declares the Room database that holds records, outputs, sync state and knowledge bases in one
 * file at schema version 4, with each abstract accessor handing out the DAO Room builds for one of
 * these entities. Because all four DAOs come from the same instance, they share its connections
 * and table-invalidation tracking. With exportSchema false, no schema file is written for version
 * 4.
 */
package com.calsatec.jiliu.features.records.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBaseEntity
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesDao
import com.calsatec.jiliu.features.outputs.db.OutputEntity
import com.calsatec.jiliu.features.outputs.db.OutputsDao

/**
 * 记录 / 创作 / 同步状态 / 知识库的本地缓存库。实现见 [RecordsDatabase_Impl]，
 * 版本号与表结构须与它保持一致。
 */
@Database(
    entities = [RecordEntity::class, OutputEntity::class, SyncStateEntity::class, KnowledgeBaseEntity::class],
    version = 4,
    exportSchema = false,
)
abstract class RecordsDatabase : RoomDatabase() {
    abstract fun recordsDao(): RecordsDao

    abstract fun outputsDao(): OutputsDao

    abstract fun syncStateDao(): SyncStateDao

    abstract fun knowledgeBasesDao(): KnowledgeBasesDao
}
