package com.calsatec.jiliu.features.records.media

import androidx.media3.datasource.DataSource

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt EntryPoint —— 给 Hilt 注入不到的地方(如 Composable)取播放侧带缓存的 [DataSource.Factory] 单例。
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface MediaCacheEntryPoint {
    /**
     * Returns the singleton factory from MediaCacheModule, so playback shares one SimpleCache.
     */
    fun mediaDataSourceFactory(): DataSource.Factory
}
