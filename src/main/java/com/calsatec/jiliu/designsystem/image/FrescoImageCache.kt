/*
 * Implements ImageCache on Fresco's image pipeline. Both operations first check that Fresco is
 * initialized and turn any pipeline exception into a warning log: a failed clear leaves the caches
 * in place, while an uninitialized or failed lookup reports the image as not cached.
 */
package com.calsatec.jiliu.designsystem.image

import android.net.Uri
import com.calsatec.jiliu.support.log.JiLiuLog
import com.facebook.drawee.backends.pipeline.Fresco
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 基于 Fresco 图片管线的 [ImageCache] 实现。
 */
@Singleton
class FrescoImageCache @Inject constructor() : ImageCache {
    override fun clear() {
        // Fresco 还没初始化就不碰图片管线
        if (!Fresco.hasBeenInitialized()) return

        runCatching { Fresco.getImagePipeline().clearCaches() }
            .onFailure {
                JiLiuLog.w(
                    TAG,
                    "清图片缓存失败,降级去向:缓存留着,下次登录可能命中旧图",
                    it,
                )
            }
            .onSuccess {
                JiLiuLog.i(TAG, "图片缓存已清空(内存 + 磁盘)")
            }
    }

    /**
     * Runs on the IO dispatcher because the disk cache is checked synchronously.
     */
    override suspend fun isCached(url: String): Boolean = withContext(Dispatchers.IO) {
        if (!Fresco.hasBeenInitialized()) return@withContext false

        runCatching { Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url)) }
            .onFailure {
                JiLiuLog.w(
                    TAG,
                    "查图片磁盘缓存出错,降级去向:当没命中,重新走一遍网络",
                    it,
                )
            }
            .getOrDefault(false)
    }

    private companion object {
        const val TAG = "Image"
    }
}
