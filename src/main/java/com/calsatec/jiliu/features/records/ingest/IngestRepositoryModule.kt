/*
 * Hilt bindings in the singleton component that map two interfaces to their implementations.
 */
package com.calsatec.jiliu.features.records.ingest

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * ClientPageFetcher 与 IngestRepository 的绑定,均为单例。
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class IngestRepositoryModule {

    /**
     * Every injection of ClientPageFetcher receives the same OkHttpPageFetcher instance.
     */
    @Binds
    @Singleton
    abstract fun bindClientPageFetcher(impl: OkHttpPageFetcher): ClientPageFetcher

    /**
     * Every injection of IngestRepository receives the same DefaultIngestRepository instance.
     */
    @Binds
    @Singleton
    abstract fun bindIngestRepository(impl: DefaultIngestRepository): IngestRepository
}
