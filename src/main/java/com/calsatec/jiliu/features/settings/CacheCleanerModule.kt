/*
 * Binds CacheCleaner in the Hilt singleton component to an AppCacheCleaner. The cleaner is built
 * from the app's internal and external cache directories and the injected image, source-file and
 * media-playback caches.
 */
package com.calsatec.jiliu.features.settings

import android.content.Context
import com.calsatec.jiliu.designsystem.image.ImageCache
import com.calsatec.jiliu.features.records.media.MediaPlaybackCache
import com.calsatec.jiliu.networking.download.SourceFileStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * 提供单例 [CacheCleaner]：清理应用的内部与外部缓存目录，以及图片、源文件和媒体播放缓存。
 */
@Module
@InstallIn(SingletonComponent::class)
object CacheCleanerModule {

    /**
     * The externalCacheDir value may be null when shared storage is unavailable, and it is passed
     * through unchanged.
     */
    @Provides
    @Singleton
    fun provideCacheCleaner(
        @ApplicationContext context: Context,
        imageCache: ImageCache,
        sourceFileStore: SourceFileStore,
        mediaCache: MediaPlaybackCache,
    ): CacheCleaner = AppCacheCleaner(
        context.cacheDir,
        context.externalCacheDir,
        imageCache,
        sourceFileStore,
        mediaCache,
    )
}
