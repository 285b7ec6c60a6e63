/*
 * Reads an audio or video file's duration with MediaMetadataRetriever on the IO dispatcher. It
 * returns whole seconds, or null when the URI, the content type or the metadata gives nothing
 * usable.
 */
package com.calsatec.jiliu.features.records.ingest

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "Ingest"

@Singleton
class MediaMetadataDurationReader @Inject constructor(
    @ApplicationContext private val context: Context,
) : MediaDurationReader {
    override suspend fun durationSeconds(fileUri: String): Long? = withContext(Dispatchers.IO) {
        // A URI that cannot be parsed yields null instead of throwing.
        val uri = runCatching { Uri.parse(fileUri) }.getOrNull() ?: return@withContext null
        // 只处理音视频类型;其余跳过。
        val contentType = runCatching { context.contentResolver.getType(uri) }.getOrNull()
        // A null type from the resolver also returns early, before any retriever is created.
        if (contentType == null || !isMediaContentType(contentType)) return@withContext null
        val retriever = MediaMetadataRetriever()
        var seconds: Long? = null
        try {
            retriever.setDataSource(context, uri)
            val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            // Integer division truncates, so 1999 ms becomes 1 s, and any positive value under
            // 1000 ms becomes 0, not null.
            if (ms != null && ms > 0) seconds = ms / MILLIS_PER_SECOND // ≤0 视作读不出,走 null 兜底(非真时长)
        } catch (t: Throwable) {
            // 读不出返 null 是预期;记日志留线索
            JiLiuLog.w(TAG, "读不出音视频时长,跳过预提示 type=$contentType", t)
        } finally {
            // release 也可能抛,不能盖掉已算出的时长
            runCatching { retriever.release() }.onFailure { JiLiuLog.w(TAG, "关掉音视频解析器时出错,不影响这次上传", it) }
        }
        // seconds is set only after extraction succeeds. A throw during setDataSource leaves it
        // null, and a failed release does not change it.
        seconds
    }

    private companion object {
        const val MILLIS_PER_SECOND = 1_000L
    }
}
