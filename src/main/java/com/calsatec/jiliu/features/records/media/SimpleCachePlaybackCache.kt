package com.calsatec.jiliu.features.records.media

import androidx.media3.datasource.cache.SimpleCache

import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * [MediaPlaybackCache] 的 Media3 SimpleCache 实现。
 *
 * 遍历所有 cache key 逐个 [SimpleCache.removeResource]。
 *
 * 任何异常只记 warn 日志,不向上抛。
 */
class SimpleCachePlaybackCache(
    private val cache: SimpleCache,
) : MediaPlaybackCache {
    override fun clearAll() {
        // If a removal fails partway, the remaining keys stay cached.
        runCatching {
            // Copy the keys before removing, because removeResource changes the key set during
            // iteration.
            val keys = cache.keys.toList()
            keys.forEach { cache.removeResource(it) }
            JiLiuLog.i("RecordMedia", "播放缓存已清空 keys=${keys.size}")
        }.onFailure { e ->
            JiLiuLog.w("RecordMedia", "清播放缓存失败,降级去向:缓存留着,下次播放照旧命中旧分片", e)
        }
    }
}
