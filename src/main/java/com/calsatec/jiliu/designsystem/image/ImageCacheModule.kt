/*
 * Hilt module that gives every ImageCache injection in the singleton component the one
 * FrescoImageCache instance.
 */
package com.calsatec.jiliu.designsystem.image

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * 把 [FrescoImageCache] 绑定为 [ImageCache] 的实现。
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class ImageCacheModule {
    @Binds
    @Singleton
    abstract fun bindImageCache(impl: FrescoImageCache): ImageCache
}
