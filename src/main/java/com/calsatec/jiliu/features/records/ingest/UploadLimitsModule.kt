/*
 * Binds UploadLimitsLoader to DefaultUploadLimitsLoader, so every injection point shares one
 * loader and its loaded limits.
 */
package com.calsatec.jiliu.features.records.ingest

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * 绑定 [UploadLimitsLoader] 的默认实现 [DefaultUploadLimitsLoader].
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class UploadLimitsModule {
    @Binds
    @Singleton
    internal abstract fun bindUploadLimitsLoader(impl: DefaultUploadLimitsLoader): UploadLimitsLoader
}
