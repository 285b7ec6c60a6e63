/*
 * Models an image viewer's zoom and pan as an immutable scale plus an offset from the canvas
 * centre. Every operation returns a new value and changes nothing in place. Gestures go through
 * applyGesture, then clampedTo or offsetLimit bound the pan so scaled content cannot pull its
 * edges inside the container. settled and doubleTapTarget choose end states that lerpTo can
 * animate toward. fitCenterSize supplies the unscaled content size these bounds expect, and Saver
 * persists the three floats.
 */
package com.calsatec.jiliu.designsystem.image.viewer

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.lerp

/**
 * 看图变换（缩放 + 平移），纯数学，无 Compose 状态，无旋转。
 */
data class ViewerTransform(
    val scale: Float = 1f,
    val offset: Offset = Offset.Zero,
) {
    /**
     * 应用一次合成手势。[centroid] 手指当前质心，[center] 画布中心；[pan] 平移量，[zoom] 增量缩放系数；
     * 新缩放夹在 [minScale]..[maxScale] 之间。
     */
    fun applyGesture(
        centroid: Offset,
        center: Offset,
        pan: Offset,
        zoom: Float,
        minScale: Float,
        maxScale: Float,
    ): ViewerTransform {
        // The scale is clamped before anything else so the offset math below uses the zoom that
        // was actually applied. For example, scale 3 with zoom 2 and max 4 gives 4, an effective
        // zoom of about 1.33.
        val newScale = (scale * zoom).coerceIn(minScale, maxScale)
        val effectiveZoom = newScale / scale
        // This keeps the content point under the centroid fixed while scaling, then adds the pan.
        // For example, with offset 0, a centroid 100px right of centre and zoom 2, the offset
        // becomes -100, so that point stays put.
        val newOffset = offset * effectiveZoom +
            (centroid - center) * (1f - effectiveZoom) +
            pan
        return copy(scale = newScale, offset = newOffset)
    }

    /** 将当前平移夹紧到允许范围（content 为缩放前尺寸）。 */
    fun clampedTo(container: Size, content: Size): ViewerTransform {
        // A zero, negative or NaN size means layout is not known yet, so the transform is returned
        // unchanged.
        if (container.isEmptyOrInvalid() || content.isEmptyOrInvalid()) return this
        return copy(
            offset = Offset(
                x = clampAxis(offset.x, container.width, content.width * scale),
                y = clampAxis(offset.y, container.height, content.height * scale),
            ),
        )
    }

    /** scale<1 时复位为默认变换；否则夹紧平移。 */
    fun settled(container: Size, content: Size): ViewerTransform =
        if (scale < 1f) copy(scale = 1f, offset = Offset.Zero) else clampedTo(container, content)

    /** 当前平移允许范围（±limit）；container/content 无效时返回 null。 */
    fun offsetLimit(container: Size, content: Size): Offset? {
        // Returning null rather than a zero limit lets callers tell unknown layout apart from
        // content that fits.
        if (container.isEmptyOrInvalid() || content.isEmptyOrInvalid()) return null
        return Offset(
            axisLimit(container.width, content.width * scale),
            axisLimit(container.height, content.height * scale),
        )
    }

    /** 双击目标：scale>1 则回到默认变换；否则以 tapPoint 为中心放大到 [DOUBLE_TAP_SCALE] 并夹紧平移。 */
    fun doubleTapTarget(
        tapPoint: Offset,
        center: Offset,
        container: Size,
        content: Size,
    ): ViewerTransform = when {
        // Any zoom above 1 resets to the default. Otherwise zoom is 2/scale, so 0.8 becomes 2.5
        // and the new scale lands exactly on DOUBLE_TAP_SCALE.
        scale > 1f -> ViewerTransform()
        else -> applyGesture(
            centroid = tapPoint,
            center = center,
            pan = Offset.Zero,
            zoom = DOUBLE_TAP_SCALE / scale,
            minScale = MIN_SCALE,
            maxScale = MAX_SCALE,
        ).clampedTo(container, content)
    }

    /** 按 [fraction] 线性插值到 [target]。 */
    fun lerpTo(target: ViewerTransform, fraction: Float): ViewerTransform = ViewerTransform(
        scale = scale + (target.scale - scale) * fraction,
        offset = lerp(offset, target.offset, fraction),
    )

    /**
     * The NaN checks also reject Size.Unspecified, whose dimensions are NaN.
     */
    private fun Size.isEmptyOrInvalid(): Boolean =
        width <= 0f || height <= 0f || width.isNaN() || height.isNaN()

    /**
     * Saver restores by list position and casts through Number, so its order must match save:
     * scale, x, y.
     */
    companion object {
        /** 最小缩放下限。 */
        const val MIN_SCALE: Float = 0.6f

        /** 最大缩放上限。 */
        const val MAX_SCALE: Float = 4f

        /** 双击放大到的目标缩放。 */
        const val DOUBLE_TAP_SCALE: Float = 2f

        private fun clampAxis(value: Float, containerLength: Float, contentLength: Float): Float {
            val limit = axisLimit(containerLength, contentLength)
            return value.coerceIn(-limit, limit)
        }

        // Content that fits is pinned to the centre. Otherwise the content may shift by half its
        // excess each way, so a 1000 container with 1500 content gives ±250.
        private fun axisLimit(containerLength: Float, contentLength: Float): Float =
            if (contentLength <= containerLength) 0f else (contentLength - containerLength) / 2f

        /**
         * 等比「自适应容器」目标逻辑尺寸 = min(W/iw, H/ih) × (iw, ih)。
         * 容器或图片尺寸无效时返回 Size.Zero。
         */
        fun fitCenterSize(container: Size, imageWidth: Int, imageHeight: Int): Size {
            // Example: a 1080×1920 container and a 4000×3000 image give f = min(0.27, 0.64) =
            // 0.27, so the size is 1080×810.
            if (container.width <= 0f || container.height <= 0f) return Size.Zero
            if (imageWidth <= 0 || imageHeight <= 0) return Size.Zero
            val f = minOf(
                container.width / imageWidth,
                container.height / imageHeight,
            )
            return Size(imageWidth * f, imageHeight * f)
        }

        /** 持久化用 Saver：保存 scale、offset.x、offset.y。 */
        val Saver: Saver<ViewerTransform, Any> = listSaver(
            save = { listOf(it.scale, it.offset.x, it.offset.y) },
            restore = {
                ViewerTransform(
                    scale = (it[0] as Number).toFloat(),
                    offset = Offset((it[1] as Number).toFloat(), (it[2] as Number).toFloat()),
                )
            },
        )
    }
}
