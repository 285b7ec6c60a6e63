package com.calsatec.jiliu.features.outputs.db

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class OutputsLocalStoreModule {

    /**
     * Makes RoomOutputsLocalStore the single app-wide OutputsLocalStore instance.
     */
    @Binds
    @Singleton
    abstract fun bindOutputsLocalStore(impl: RoomOutputsLocalStore): OutputsLocalStore
}
