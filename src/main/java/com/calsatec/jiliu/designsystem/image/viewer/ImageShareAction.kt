/*
 * Wraps shareImage with a fixed context and title, and turns a false result into a message in the
 * shared toast state.
 */
package com.calsatec.jiliu.designsystem.image.viewer

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * 经 [shareImage] 把图片字节交给系统分享，分享失败时经 [toast] 提示 [shareFailedText]。
 */
internal class ImageShareAction(
    private val context: Context,
    private val title: String,
    private val shareFailedText: String,
    private val toast: MutableState<String?>,
) {
    suspend fun share(bytes: ByteArray, name: String) {
        val shared = shareImage(context, bytes, name, title)
        // A successful share leaves the toast state untouched.
        if (!shared) toast.value = shareFailedText
    }
}
