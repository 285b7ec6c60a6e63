/*
 * Hilt binding: injecting ClientFetchSitesLoader yields DefaultClientFetchSitesLoader, one per
 * SingletonComponent.
 */
package com.calsatec.jiliu.features.records.ingest

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ClientFetchSitesModule {
    /**
     * Singleton scope makes all callers share one loader and its list.
     */
    @Binds
    @Singleton
    abstract fun bindClientFetchSitesLoader(impl: DefaultClientFetchSitesLoader): ClientFetchSitesLoader
}
