package com.calsatec.jiliu.features.auth

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * 绑 [AuthRepository] 的实现。
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AuthModule {
    /**
     * Every AuthRepository injection shares one DefaultAuthRepository instance.
     */
    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: DefaultAuthRepository): AuthRepository
}
