/*
 * Binds OutputsLocalStore to RoomOutputsLocalStore in the singleton component, so everything that
 * injects the interface shares one instance.
 */
package com.calsatec.jiliu.features.outputs.db

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class OutputsLocalStoreModule {

    @Binds
    @Singleton
    abstract fun bindOutputsLocalStore(impl: RoomOutputsLocalStore): OutputsLocalStore
}
