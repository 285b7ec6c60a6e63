/*
 * Saves image bytes to the shared Pictures/JiLiu album or hands them to the system share sheet,
 * reading the format from the bytes' leading signature where needed. Both paths catch exceptions,
 * log them and return false. Sharing writes the bytes to a cache file, turns it into a content URI
 * through a FileProvider whose authority is the package name plus ".fileprovider", and starts a
 * chooser; getUriForFile throws when no such provider covers the file, which also yields false.
 */
package com.calsatec.jiliu.designsystem.image.viewer

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "ImageExport"

/** 相册里的子目录。 */
private const val ALBUM = "JiLiu"

/** 分享用临时文件放在 cache 下的这个子目录,经 FileProvider 暴露。 */
private const val SHARE_DIR = "shared_images"

/** 按文件头判断图片格式。 */
internal object ImageFormat {
    /** 认不出的按 JPEG 处理。 */
    fun mimeTypeOf(bytes: ByteArray): String = when {
        bytes.startsWith(0x89, 0x50, 0x4E, 0x47) -> "image/png"
        bytes.startsWith(0x47, 0x49, 0x46) -> "image/gif"
        // The first four bytes alone are not enough here, so bytes 8 to 11 must also read WEBP;
        // the size check of 12 keeps that read inside the array.
        bytes.size >= 12 && bytes.startsWith(0x52, 0x49, 0x46, 0x46) &&
            String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" -> "image/webp"
        else -> "image/jpeg"
    }

    fun extensionOf(mimeType: String): String = when (mimeType) {
        "image/png" -> "png"
        "image/gif" -> "gif"
        "image/webp" -> "webp"
        else -> "jpg"
    }

    /**
     * A header longer than the array gives false instead of reading past its end; each Int is
     * narrowed to a byte first, so 0x89 matches the signed byte -119.
     */
    private fun ByteArray.startsWith(vararg head: Int): Boolean =
        size >= head.size && head.indices.all { this[it] == head[it].toByte() }
}

/**
 * 把图片字节存进系统相册(Pictures/JiLiu)。Android 10 起走 MediaStore,无需权限;
 * 更早的系统直接写公共图片目录,调用方先申请存储权限。成功返回 true。
 */
suspend fun saveImageToGallery(context: Context, bytes: ByteArray, mimeType: String): Boolean =
    withContext(Dispatchers.IO) {
        val name = "jiliu_${System.currentTimeMillis()}.${ImageFormat.extensionOf(mimeType)}"
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                    put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$ALBUM")
                    // IS_PENDING 1 keeps the new entry hidden from other apps while bytes are
                    // written; the update below sets it back to 0 so the image shows up.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: return@runCatching false
                resolver.openOutputStream(uri)?.use { it.write(bytes) } ?: return@runCatching false
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
                true
            } else {
                @Suppress("DEPRECATION")
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM)
                dir.mkdirs()
                File(dir, name).writeBytes(bytes)
                true
            }
        }.getOrElse { t ->
            JiLiuLog.w(TAG, "图片存相册失败", t)
            false
        }
    }

/** 以 [mimeType] 对应的扩展名写临时文件后交给系统分享面板。 */
suspend fun shareImageBytes(context: Context, bytes: ByteArray, mimeType: String, title: String?): Boolean =
    shareImage(context, bytes, "jiliu_share.${ImageFormat.extensionOf(mimeType)}", title)

/** 把图片字节写成 cache 下的 [name] 文件,经 FileProvider 交给系统分享面板。成功拉起返回 true。 */
suspend fun shareImage(context: Context, bytes: ByteArray, name: String, title: String?): Boolean {
    val file = withContext(Dispatchers.IO) {
        runCatching {
            // The same name is overwritten on every share, so shareImageBytes reuses one cache
            // file per extension.
            File(context.cacheDir, SHARE_DIR).apply { mkdirs() }.resolve(name).apply { writeBytes(bytes) }
        }.getOrNull()
    } ?: return false
    return runCatching {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            // The type comes from the bytes, not from the file name, so it can differ from the
            // extension shareImageBytes chose.
            type = ImageFormat.mimeTypeOf(bytes)
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the chooser; the read grant on
        // the inner intent lets the chosen app open the URI.
        context.startActivity(
            Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        true
    }.getOrElse { t ->
        JiLiuLog.w(TAG, "图片分享失败", t)
        false
    }
}
