package com.calsatec.jiliu.designsystem.image

/**
 * 图片缓存管理。
 */
interface ImageCache {

    /**
     * 清空图片缓存。
     */
    fun clear()

    /**
     * 这张图是否已经在磁盘缓存里。
     */
    suspend fun isCached(url: String): Boolean
}
