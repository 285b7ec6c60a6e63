/*
 * Hilt binding that makes every injection of RecordsRepository receive DefaultRecordsRepository,
 * as one shared instance within SingletonComponent.
 */
package com.calsatec.jiliu.features.records.data

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RecordsRepositoryModule {
    @Binds
    @Singleton
    abstract fun bindRecordsRepository(impl: DefaultRecordsRepository): RecordsRepository
}
