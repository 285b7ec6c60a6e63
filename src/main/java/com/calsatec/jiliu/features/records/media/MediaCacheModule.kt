/*
 * Builds the playback media stack. One on-disk SimpleCache feeds both a caching
 * DataSource.Factory, which uses DefaultDataSource as upstream, and the MediaPlaybackCache used
 * for clearing. Because both get the same singleton, clearing removes exactly what the player
 * reads. SimpleCache allows only one instance per directory, and the singleton scope keeps to
 * that.
 */
package com.calsatec.jiliu.features.records.media

import android.content.Context

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

import com.calsatec.jiliu.support.log.JiLiuLog

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import java.io.File

import javax.inject.Singleton

private const val TAG = "RecordMedia"

/**
 * 播放侧 [CacheDataSource]:上游 [DefaultDataSource],
 * 在其上套 [SimpleCache] 做视频/音频分片缓存。
 *
 * Hilt 单例:整个进程共用同一个 [SimpleCache]。
 *
 * `CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR` —— 读缓存出错时回退到上游重读。
 *
 * `cacheKey = host + path`,剥掉 query:只要 host+path 不变,query 变了也命中同一份缓存。
 * cacheKey 只用作缓存分片身份,请求仍带原 URI 发出。
 *
 * host/path 为空时 `cacheKey` 退化为空串,跨调用共享一个 entry。
 */
@Module
@InstallIn(SingletonComponent::class)
object MediaCacheModule {

    /** 缓存目录相对名. */
    const val MEDIA_CACHE_DIR: String = "media_cache"

    /** 媒体缓存上限:512 MB(达上限按 LRU 自动逐出最久未访问). */
    private const val MAX_BYTES: Long = 512L * 1024L * 1024L

    @Provides
    @Singleton
    fun provideMediaCache(@ApplicationContext context: Context): SimpleCache {
        // The cache sits under context.cacheDir, so the system may also delete these files when
        // storage runs low.
        val cacheDir = File(context.cacheDir, MEDIA_CACHE_DIR)
        JiLiuLog.i(TAG, "播放缓存就绪 dir=$MEDIA_CACHE_DIR max=512MB")
        // StandaloneDatabaseProvider keeps the cache index in SQLite. The LRU evictor drops the
        // least recently used spans once the total exceeds 536,870,912 bytes.
        return SimpleCache(
            /* cacheDir = */ cacheDir,
            /* evictor = */ LeastRecentlyUsedCacheEvictor(MAX_BYTES),
            /* databaseProvider = */ StandaloneDatabaseProvider(context),
        )
    }

    @OptIn(UnstableApi::class)
    @Provides
    @Singleton
    fun provideMediaDataSourceFactory(
        @ApplicationContext context: Context,
        cache: SimpleCache,
    ): DataSource.Factory {
        // DefaultDataSource resolves network, file, content and asset URIs, so local URIs also
        // pass through the cache layer.
        val upstream = DefaultDataSource.Factory(context)
        // For example, host cdn with path /v/a.mp4 keys as cdn/v/a.mp4 whatever the query or
        // scheme is, so http and https share one entry.
        return CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(upstream)
            // 缓存键只取 host + path,剥掉 query
            .setCacheKeyFactory { spec ->
                (spec.uri.host.orEmpty()) + spec.uri.path.orEmpty()
            }
            // 读缓存出错时回退到上游重读
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    /**
     * Wraps the same SimpleCache instance the data source factory reads from.
     */
    @Provides
    @Singleton
    fun provideMediaPlaybackCache(cache: SimpleCache): MediaPlaybackCache =
        SimpleCachePlaybackCache(cache)
}
