package com.calsatec.jiliu.features.settings

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class SettingsModule {
    /**
     * Singleton scope means every injection site shares one DefaultUserRepository instance.
     */
    @Binds
    @Singleton
    abstract fun bindUserRepository(impl: DefaultUserRepository): UserRepository
}
