/*
 * Attached to a Fresco controller, this listener turns its load events into two plain callbacks.
 * The viewer learns the image's real size and hears about failures without handling Fresco types
 * itself.
 */
package com.calsatec.jiliu.designsystem.image.viewer

import android.graphics.drawable.Animatable
import android.net.Uri
import androidx.compose.ui.geometry.Size
import com.calsatec.jiliu.support.log.JiLiuLog
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

/**
 * Fresco 监听器：大图出图时把真实像素尺寸回报给 [onImageSize]，
 * 加载失败时记日志并回调 [onFailed]。
 */
public class ViewerImageListener(
    private val onImageSize: (Size) -> Unit,
    private val onFailed: () -> Unit,
    private val url: String,
) : BaseControllerListener<ImageInfo>() {

    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
        // Null info or a zero dimension reports nothing, so onImageSize only ever receives
        // positive sizes. For example, 1080×1920 becomes Size(1080f, 1920f).
        val width = imageInfo?.width ?: 0
        val height = imageInfo?.height ?: 0
        if (width > 0 && height > 0) onImageSize(Size(width.toFloat(), height.toFloat()))
    }

    override fun onFailure(id: String, throwable: Throwable?) {
        // 日志只记路径，不带查询串；解不出路径时记 null。
        val path = runCatching { Uri.parse(url).path }.getOrNull()
        JiLiuLog.w("ImageViewer", "大图加载失败 $path", throwable)
        // onFailed runs after logging even when throwable is null.
        onFailed()
    }
}
