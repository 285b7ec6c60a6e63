/*
 * Fetches an image's undecoded bytes through Fresco's pipeline and returns them as a ByteArray.
 * fetchEncodedImageBytes switches to the IO dispatcher, waits on awaitEncodedImage, copies the
 * pooled buffer into a heap array and closes the reference. awaitEncodedImage turns Fresco's
 * callback DataSource into a cancellable coroutine. The buffer reference passes from the
 * subscriber to the caller, and one side closes it: the caller after reading, or the subscriber
 * when the coroutine is no longer active. Failures are logged with only the URL path and end as
 * null.
 */
package com.calsatec.jiliu.designsystem.image

import android.net.Uri
import com.calsatec.jiliu.support.log.JiLiuLog
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

private const val TAG = "Image"

/**
 * 通过 Fresco 图片管线取回图片的原始(未解码)字节。取不到或读取出错时返回 null。
 */
suspend fun fetchEncodedImageBytes(url: String): ByteArray? = withContext(Dispatchers.IO) {
    // A null reference from an unparseable URL, a failed fetch or an empty result ends with null
    // before any reading.
    val ref = awaitEncodedImage(url) ?: return@withContext null
    try {
        PooledByteBufferInputStream(ref.get()).use { it.readBytes() }
    } catch (t: Throwable) {
        JiLiuLog.w(TAG, "读取图片字节失败 ${pathOfUrl(url)}", t)
        null
    } finally {
        // Runs whether the copy succeeded or threw, so the pooled buffer is always released.
        CloseableReference.closeSafely(ref)
    }
}

private suspend fun awaitEncodedImage(url: String): CloseableReference<PooledByteBuffer>? =
    suspendCancellableCoroutine { cont ->
        val request = ImageRequest.fromUri(Uri.parse(url))
        if (request == null) {
            // 地址解析不出请求时直接返回 null,不再尝试
            JiLiuLog.w(TAG, "图片地址解析不出来,取字节这一步直接放弃")
            cont.resume(null)
            return@suspendCancellableCoroutine
        }

        val dataSource = Fresco.getImagePipeline().fetchEncodedImage(request, null)
        // If the caller is cancelled before a result arrives, closing the data source stops the
        // fetch and releases what it holds.
        cont.invokeOnCancellation { dataSource.close() }
        dataSource.subscribe(
            object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                override fun onNewResultImpl(
                    source: DataSource<CloseableReference<PooledByteBuffer>>,
                ) {
                    // Intermediate results are ignored, and only the final one is handed over.
                    if (!source.isFinished) return

                    // 复制一份引用后关闭数据源,复制的引用交给调用方关闭
                    val ref = source.result
                    source.close()
                    // If the coroutine was cancelled in the meantime, nothing would close the
                    // reference, so the else branch closes it.
                    if (cont.isActive) {
                        cont.resume(ref)
                    } else {
                        CloseableReference.closeSafely(ref)
                    }
                }

                override fun onFailureImpl(
                    source: DataSource<CloseableReference<PooledByteBuffer>>,
                ) {
                    if (cont.isActive) {
                        val path = pathOfUrl(url)
                        // Only the exception's class name goes into the log, not its message.
                        val reason = source.failureCause?.javaClass?.simpleName
                        JiLiuLog.w(TAG, "取图片字节失败 $path:$reason")
                        source.close()
                        cont.resume(null)
                    } else {
                        source.close()
                    }
                }
            },
            CallerThreadExecutor.getInstance(),
        )
    }

/**
 * 日志里只记图片地址的 path 部分,不带 query;解析失败时返回空串。
 */
private fun pathOfUrl(url: String): String =
    runCatching { Uri.parse(url).path.orEmpty() }.getOrDefault("")
