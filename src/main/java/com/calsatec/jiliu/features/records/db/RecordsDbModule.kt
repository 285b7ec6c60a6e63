/*
 * Provides one app-wide RecordsDatabase through Hilt and exposes its four DAOs for injection. The
 * DAO providers are unscoped, but each one returns the database's own cached DAO, so every
 * injection site shares the same instance.
 */
package com.calsatec.jiliu.features.records.db

import android.content.Context
import androidx.room.Room
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesDao
import com.calsatec.jiliu.features.outputs.db.OutputsDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RecordsDbModule {
    private const val DB_NAME = "jiliu_records.db"

    /**
     * No migrations are added to this builder, so a schema version change wipes the cached
     * records, outputs, knowledge bases and sync state, and sync_state comes back empty.
     */
    @Provides
    @Singleton
    fun provideRecordsDatabase(@ApplicationContext context: Context): RecordsDatabase =
        Room.databaseBuilder(context, RecordsDatabase::class.java, DB_NAME)
            // 版本不一致时直接重建库。
            .fallbackToDestructiveMigration(true)
            .build()

    @Provides
    fun provideRecordsDao(db: RecordsDatabase): RecordsDao = db.recordsDao()

    @Provides
    fun provideOutputsDao(db: RecordsDatabase): OutputsDao = db.outputsDao()

    @Provides
    fun provideSyncStateDao(db: RecordsDatabase): SyncStateDao = db.syncStateDao()

    @Provides
    fun provideKnowledgeBasesDao(db: RecordsDatabase): KnowledgeBasesDao = db.knowledgeBasesDao()
}
