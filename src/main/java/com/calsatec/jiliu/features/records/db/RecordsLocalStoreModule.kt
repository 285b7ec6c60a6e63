/*
 * Binds RecordsLocalStore to RoomRecordsLocalStore as a singleton, so every injection of the
 * interface receives the same store instance.
 */
package com.calsatec.jiliu.features.records.db

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RecordsLocalStoreModule {
    @Binds
    @Singleton
    abstract fun bindRecordsLocalStore(impl: RoomRecordsLocalStore): RecordsLocalStore
}
