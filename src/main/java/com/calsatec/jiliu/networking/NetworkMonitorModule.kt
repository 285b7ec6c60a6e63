package com.calsatec.jiliu.networking

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class NetworkMonitorModule {
    /**
     * Every NetworkMonitor request gets one shared AndroidNetworkMonitor instance.
     */
    @Binds
    @Singleton
    internal abstract fun bindNetworkMonitor(impl: AndroidNetworkMonitor): NetworkMonitor
}
