/*
 * Installed in the singleton component, so one scoped repository lives as long as the app.
 */
package com.calsatec.jiliu.features.appupdate

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Hilt：将 AppUpdateRepository 接口绑定到 DefaultAppUpdateRepository 实现。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AppUpdateRepositoryModule {

    /**
     * Injection sites see only the interface type. Hilt must be able to construct impl itself.
     */
    @Binds
    @Singleton
    abstract fun bindAppUpdateRepository(
        impl: DefaultAppUpdateRepository,
    ): AppUpdateRepository
}
