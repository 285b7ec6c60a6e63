/*
 * Turns a picked content URI string into upload data. Both entry points resolve a MIME type and
 * then ask the provider's cursor for a display name and size, falling back to a name built from
 * the type and to the file descriptor's length. read() also hands back a stream factory, and can
 * instead copy the bytes to a cache file whose deletion is left to the returned cleanup.
 * readInfo() only reports name, type and size, and switches to the IO dispatcher itself. Lookup
 * failures are logged and become null or a fallback value instead of being thrown.
 */
package com.calsatec.jiliu.features.records.ingest

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用 [android.content.ContentResolver] 读选中文件。
 *
 * 长度优先走内容提供者上报的 `_size`,其次问文件描述符;都读不出时,音视频按读不出处理,
 * 其余把字节拷进应用缓存目录量出长度,传完即删。内容类型走 ContentResolver.getType,
 * 问不到按扩展名猜,再猜不出按 application/octet-stream 上报。
 */
@Singleton
public class ContentResolverUploadFileReader @Inject constructor(
    @ApplicationContext private val context: Context,
) : UploadFileReader {

    /**
     * Queries the provider and may copy the whole file on the calling thread, since, unlike
     * readInfo, it does not switch dispatchers.
     */
    override fun read(fileUri: String): UploadFile? {
        val uri = runCatching { Uri.parse(fileUri) }
            .onFailure { JiLiuLog.w("Ingest", "选中的文件地址解不动,这次上传按失败处理", it) }
            .getOrNull() ?: return null
        val type = resolveContentType(uri)
        val nameAndSize = queryNameAndSize(uri)
        // With no usable name, the type supplies one, so "image/png" gives "upload.png" and an
        // unmapped type gives "upload".
        val filename = nameAndSize?.first ?: fallbackFilename(type)
        // A name whose size came back null still falls through to the descriptor length.
        val length = nameAndSize?.second ?: descriptorLength(uri)
        if (length != null) {
            // Each call to the lambda opens a fresh stream from the provider; nothing here needs
            // cleanup, so no cleanup is set.
            return UploadFile(filename, type, length, { openStream(uri) })
        }
        // Types accepted by isMediaContentType return null here, so they are never copied into the
        // cache.
        if (isMediaContentType(type)) {
            JiLiuLog.w("Ingest", "音视频大小读不出来,不做整档拷贝,降级去向:按读不出处理 type=$type")
            return null
        }
        JiLiuLog.w("Ingest", "文件大小读不出来,降级去向:先拷进缓存目录量长度,传完即删 type=$type")
        // copyToCache deletes its partial temp file before rethrowing, so returning null leaves no
        // file behind.
        val cached = runCatching { copyToCache(uri) }
            .onFailure { JiLiuLog.w("Ingest", "拷进缓存目录也失败了,这次上传按失败处理", it) }
            .getOrNull() ?: return null
        // The cached copy is removed only when cleanup runs; the stream reads the copy, not the
        // original URI.
        return UploadFile(
            filename = filename,
            contentType = type,
            sizeBytes = cached.length(),
            openStream = { FileInputStream(cached) },
            cleanup = { cached.delete() },
        )
    }

    /**
     * Never copies to cache, so sizeBytes may be null here even when read() would succeed.
     */
    override suspend fun readInfo(fileUri: String): UploadFileInfo? = withContext(Dispatchers.IO) {
        val uri = runCatching { Uri.parse(fileUri) }
            .onFailure { JiLiuLog.w("Ingest", "选中的文件地址解不动,进度卡就不显示名字和大小了", it) }
            .getOrNull() ?: return@withContext null
        val type = resolveContentType(uri)
        val nameAndSize = queryNameAndSize(uri)
        UploadFileInfo(
            filename = nameAndSize?.first ?: fallbackFilename(type),
            contentType = type,
            sizeBytes = nameAndSize?.second ?: descriptorLength(uri),
        )
    }

    /**
     * The order is the provider's type, then the lowercased extension of the URI string, then
     * octet-stream; a blank provider type counts as missing.
     */
    private fun resolveContentType(uri: Uri): String =
        runCatching { context.contentResolver.getType(uri) }
            .onFailure { JiLiuLog.w("Ingest", "问不到文件的 MIME 类型,改按扩展名猜", it) }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?: MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                ?.lowercase(Locale.ROOT)
                ?.takeIf { it.isNotBlank() }
                ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
            ?: DEFAULT_CONTENT_TYPE.also {
                JiLiuLog.w("Ingest", "扩展名也猜不出类型,降级去向:按 application/octet-stream 上报,由后端判白名单")
            }

    /** 文件名 + 内容提供者上报的字节数(空/读不到归一成 null)。 */
    private fun queryNameAndSize(uri: Uri): Pair<String, Long?>? =
        runCatching {
            // A null projection asks for every column, only the first row is read, and use closes
            // the cursor.
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                val name = nameIndex.takeIf { it >= 0 && !cursor.isNull(it) }
                    ?.let { cursor.getString(it) }
                val size = sizeIndex.takeIf { it >= 0 && !cursor.isNull(it) }
                    ?.let { cursor.getLong(it) }
                    ?.takeIf { it > 0 }
                // A missing or blank name drops the whole pair, so a size found on this row is
                // discarded and asked for again through the descriptor.
                if (name.isNullOrBlank()) null else name to size
            }
        }
            .onFailure { JiLiuLog.w("Ingest", "查文件名和大小失败,改用兜底办法", it) }
            .getOrNull()

    /** 系统维护的文件字节长度;AssetFileDescriptor 不收尾会泄漏文件描述符。 */
    private fun descriptorLength(uri: Uri): Long? =
        runCatching {
            // An unknown length, reported as -1, is filtered out by the positive check below; use
            // closes the descriptor.
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length }
        }
            .onFailure { JiLiuLog.w("Ingest", "问文件描述符要长度也失败了", it) }
            .getOrNull()
            ?.takeIf { it > 0 }

    /**
     * Throws IllegalStateException when the provider returns no stream; in read() this only
     * happens later, when the stream lambda is invoked.
     */
    private fun openStream(uri: Uri): InputStream =
        checkNotNull(context.contentResolver.openInputStream(uri)) { "打不开这个文件的输入流" }

    private fun copyToCache(uri: Uri): File {
        // With a null suffix the temp file gets ".tmp" and a unique name inside the app cache
        // directory.
        val target = File.createTempFile(TEMP_PREFIX, null, context.cacheDir)
        // getOrThrow rethrows after the delete so read() still sees and logs the failure.
        runCatching { openStream(uri).use { input -> target.outputStream().use { input.copyTo(it) } } }
            .onFailure { target.delete() }
            .getOrThrow()
        return target
    }

    private fun fallbackFilename(contentType: String): String {
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
        return if (extension.isNullOrBlank()) FALLBACK_NAME else "$FALLBACK_NAME.$extension"
    }

    private companion object {
        const val DEFAULT_CONTENT_TYPE = "application/octet-stream"
        const val FALLBACK_NAME = "upload"
        const val TEMP_PREFIX = "jiliu-upload-"
    }
}
