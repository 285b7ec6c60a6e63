/*
 * Binds DefaultUserRepository as the app-wide UserRepository through Hilt's singleton component.
 */
package com.calsatec.jiliu.features.settings

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class SettingsModule {
    /**
     * Every injection site shares one instance.
     */
    @Binds
    @Singleton
    abstract fun bindUserRepository(impl: DefaultUserRepository): UserRepository
}
