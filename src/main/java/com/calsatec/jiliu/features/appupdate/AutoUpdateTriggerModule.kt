/*
 * Serves AppUpdateManager wherever AutoUpdateTrigger is requested.
 */
package com.calsatec.jiliu.features.appupdate

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Hilt：将 AutoUpdateTrigger 接口绑定到 AppUpdateManager 实现。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AutoUpdateTriggerModule {

    /**
     * Scoped to the singleton component, so every injection site shares one trigger instance.
     */
    @Binds
    @Singleton
    abstract fun bindAutoUpdateTrigger(
        impl: AppUpdateManager,
    ): AutoUpdateTrigger
}
