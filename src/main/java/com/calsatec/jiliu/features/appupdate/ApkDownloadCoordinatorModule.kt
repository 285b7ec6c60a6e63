/*
 * The binding is scoped to the singleton component, so one coordinator lives for the whole app.
 */
package com.calsatec.jiliu.features.appupdate

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Hilt：将 ApkDownloadCoordinator 接口绑定到 DefaultApkDownloadCoordinator 实现。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class ApkDownloadCoordinatorModule {

    /**
     * This has no body. Hilt builds impl itself and hands it out under the interface type.
     */
    @Binds
    @Singleton
    abstract fun bindApkDownloadCoordinator(impl: DefaultApkDownloadCoordinator): ApkDownloadCoordinator
}
