/*
 * Hilt module that binds AndroidNetworkMonitor as the single app-wide NetworkMonitor, so injecting
 * the interface yields that implementation.
 */
package com.calsatec.jiliu.networking

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class NetworkMonitorModule {
    @Binds
    @Singleton
    internal abstract fun bindNetworkMonitor(impl: AndroidNetworkMonitor): NetworkMonitor
}
