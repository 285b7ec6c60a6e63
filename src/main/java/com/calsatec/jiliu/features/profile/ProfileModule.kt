/*
 * Hilt bindings that supply the profile feature's repository and year provider across the whole
 * app.
 */
package com.calsatec.jiliu.features.profile

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal abstract class ProfileModule {

    /**
     * Scoped to Singleton, so every injection point shares one DefaultProfileRepository instance.
     */
    @Binds
    @Singleton
    abstract fun bindProfileRepository(impl: DefaultProfileRepository): ProfileRepository

    /**
     * Unscoped binding, so any reuse depends on SystemCurrentYearProvider's own scope.
     */
    @Binds
    abstract fun bindCurrentYearProvider(impl: SystemCurrentYearProvider): CurrentYearProvider
}
