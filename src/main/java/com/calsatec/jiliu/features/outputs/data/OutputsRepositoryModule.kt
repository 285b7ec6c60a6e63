/*
 * Has Hilt supply DefaultOutputsRepository wherever OutputsRepository is injected, as one instance
 * shared across the singleton component.
 */
package com.calsatec.jiliu.features.outputs.data

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Repository 绑定。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class OutputsRepositoryModule {
    @Binds
    @Singleton
    abstract fun bindOutputsRepository(impl: DefaultOutputsRepository): OutputsRepository
}
