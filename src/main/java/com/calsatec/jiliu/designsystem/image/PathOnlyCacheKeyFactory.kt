/*
 * Cache key factory that keys Fresco images by their URI without query and fragment, so
 * /img/a.png?t=1 and /img/a.png?t=2 share one cache entry.
 */
package com.calsatec.jiliu.designsystem.image

import android.net.Uri
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory

/**
 * 生成缓存 key 时去掉 URI 的 query 和 fragment,只按路径区分图片。
 */
class PathOnlyCacheKeyFactory : DefaultCacheKeyFactory() {
    override fun getCacheKeySourceUri(sourceUri: Uri): Uri = stripQuery(sourceUri)

    private companion object {
        fun stripQuery(uri: Uri): Uri {
            // A URI with nothing to strip is returned as the same object, without rebuilding it.
            if (uri.query == null && uri.fragment == null) return uri

            return uri.buildUpon().clearQuery().fragment(null).build()
        }
    }
}
