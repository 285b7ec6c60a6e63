/*
 * Shows network images in Compose by hosting a Fresco SimpleDraweeView inside AndroidView, in two
 * forms: a full-width body image and a thumbnail sized by the caller. The factory lambda builds
 * the view with its scale type and fade, and the update lambda attaches a controller for the
 * current url, passing the previous controller as the old one. Controller listener callbacks then
 * feed results back out. The body image writes a measured aspect ratio and a failure flag into
 * Compose state, while the thumbnail reports pixel size to the caller. Both log failures through
 * pathOf, so only the url's path is recorded.
 */
package com.calsatec.jiliu.designsystem.image

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.log.JiLiuLog
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/**
 * Width divided by height, so a 360-wide column reserves 225 of height until the real size
 * arrives.
 */
private const val PLACEHOLDER_ASPECT_RATIO = 1.6f
private const val FADE_DURATION_MILLIS = 200
private const val TAG = "Image"

/**
 * Fresco 正文图：fitCenter、整列宽、高由图片比例撑开——占位段先按 [initialAspectRatio]，
 * 加载成功后用真实 [ImageInfo] 的宽高纠正；底色为 sunken，加载失败时居中显示说明字。
 *
 * @param initialAspectRatio 宽高比（宽÷高）的初值，默认 [PLACEHOLDER_ASPECT_RATIO]。
 */
@Composable
fun FrescoImage(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    initialAspectRatio: Float = PLACEHOLDER_ASPECT_RATIO,
) {
    val colors = JiLiuTheme.colors
    // Both states are keyed on url, so a new url restarts at the initial ratio with no failure
    // caption rather than inheriting the previous image's shape.
    var aspectRatio by remember(url) { mutableFloatStateOf(initialAspectRatio) }
    var failed by remember(url) { mutableStateOf(false) }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
            .background(colors.sunken)
            .semantics { this.contentDescription = contentDescription.orEmpty() },
        contentAlignment = Alignment.Center,
    ) {
        // The factory runs once per view, while update runs again when the values it reads change,
        // so a new url gets a fresh controller on the existing view.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                SimpleDraweeView(context).apply {
                    hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                    hierarchy.setFadeDuration(FADE_DURATION_MILLIS)
                }
            },
            update = { view ->
                view.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setOldController(view.controller)
                    .setControllerListener(
                        object : BaseControllerListener<ImageInfo>() {
                            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                                // A final image that does arrive clears any failure caption left
                                // on screen.
                                failed = false
                                // This guard keeps a missing or zero size from producing an
                                // infinite or NaN ratio; a 1200×800 image gives 1.5, so a 360-wide
                                // column becomes 240 tall.
                                if (imageInfo != null && imageInfo.width > 0 && imageInfo.height > 0) {
                                    aspectRatio = imageInfo.width.toFloat() / imageInfo.height
                                }
                            }

                            override fun onFailure(id: String, throwable: Throwable?) {
                                failed = true
                                // The log records only the url path and the exception's class
                                // name, not the query string or the message.
                                JiLiuLog.d(TAG, "正文图片加载失败 ${pathOf(url)}:${throwable?.javaClass?.simpleName}")
                            }
                        },
                    )
                    .build()
            },
        )
        // Without a loaded image the box keeps its current ratio and sunken background, and the
        // caption is centred on top of the empty drawee view.
        if (failed) {
            Text(
                text = stringResource(R.string.record_detail_image_failed),
                color = colors.text3,
                fontSize = 12.5.sp,
            )
        }
    }
}

/**
 * Fresco 小图：CenterCrop、尺寸由调用方的 [modifier] 给定；
 * 加载成功把图片宽高回传给 [onImageSize]，失败时记日志并回传 0/0。
 */
@Composable
fun FrescoThumbnail(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    onImageSize: ((width: Int, height: Int) -> Unit)? = null,
) {
    // Unlike FrescoImage, there is no wrapping box, background or failure caption, so size and any
    // backdrop come entirely from the caller's modifier.
    AndroidView(
        modifier = modifier.semantics { this.contentDescription = contentDescription.orEmpty() },
        factory = { context ->
            SimpleDraweeView(context).apply {
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
                hierarchy.setFadeDuration(FADE_DURATION_MILLIS)
            }
        },
        update = { view ->
            view.controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(view.controller)
                .setControllerListener(
                    object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                            // A missing ImageInfo is reported as 0/0, the same pair that onFailure
                            // sends.
                            onImageSize?.invoke(imageInfo?.width ?: 0, imageInfo?.height ?: 0)
                        }

                        override fun onFailure(id: String, throwable: Throwable?) {
                            JiLiuLog.d(TAG, "小图加载失败 ${pathOf(url)}:${throwable?.javaClass?.simpleName}")
                            onImageSize?.invoke(0, 0)
                        }
                    },
                )
                .build()
        },
    )
}

// 日志只记地址的 path；解析失败时为空串。
private fun pathOf(url: String): String = runCatching { Uri.parse(url).path.orEmpty() }.getOrDefault("")
