package com.calsatec.jiliu.features.outputs.data

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/** Repository 绑定。 */
@Module
abstract class OutputsRepositoryModule {
    /**
     * Singleton scope means every injection point shares one DefaultOutputsRepository instance.
     */
    @Binds
    @Singleton
    abstract fun bindOutputsRepository(impl: DefaultOutputsRepository): OutputsRepository
}
