/*
 * Hilt bindings in the singleton component that map TokenStore to AndroidTokenStore and
 * TokenRefresher to DefaultTokenRefresher, each shared as one instance app-wide.
 */
package com.calsatec.jiliu.networking

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal abstract class ApiBindsModule {

    @Binds
    @Singleton
    abstract fun bindTokenStore(impl: AndroidTokenStore): TokenStore

    @Binds
    @Singleton
    abstract fun bindTokenRefresher(impl: DefaultTokenRefresher): TokenRefresher
}
