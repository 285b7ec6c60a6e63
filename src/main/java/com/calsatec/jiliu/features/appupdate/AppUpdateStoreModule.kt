/*
 * Hilt binds AppUpdateStore to the DataStore-backed implementation.
 */
package com.calsatec.jiliu.features.appupdate

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AppUpdateStoreModule {

    /**
     * Singleton scope shares one store instance across every injection site.
     */
    @Singleton
    @Binds
    abstract fun bindAppUpdateStore(impl: DataStoreAppUpdateStore): AppUpdateStore
}
