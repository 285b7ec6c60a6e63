package com.calsatec.jiliu.designsystem.image

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/**
 * 把 [FrescoImageCache] 绑定为 [ImageCache] 的实现。
 */
@Module
abstract class ImageCacheModule {
    @Binds
    @Singleton
    abstract fun bindImageCache(impl: FrescoImageCache): ImageCache
}
