package com.calsatec.jiliu.features.records.media

/**
 * 播放缓存清空口 —— 调用方只依赖这个抽象,
 * 不依赖 Media3 [androidx.media3.datasource.cache.SimpleCache] 实现细节。
 */
interface MediaPlaybackCache {
    /** 同步清空播放缓存。 */
    fun clearAll()
}
