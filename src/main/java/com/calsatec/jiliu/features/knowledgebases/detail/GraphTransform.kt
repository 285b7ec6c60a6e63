package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlin.math.min

/**
 * Scale and offset applied to the graph content in the viewport, shared
 * by pan, zoom, fit and animation so they all use the same clamping rules.
 */
data class GraphTransform(
    val scale: Float = 1f,
    val offset: Offset = Offset.Zero,
) {
    /**
     * Apply a pointer gesture, keeping the scene point under [centroid]
     * under the fingers after the change.
     *
     * @param centroid gesture center, in graph viewport coordinates.
     * @param pan gesture pan delta.
     * @param zoom incremental gesture zoom factor, normally `1f`.
     */
    fun applyGesture(
        centroid: Offset,
        pan: Offset,
        zoom: Float,
        minScale: Float,
        maxScale: Float,
    ): GraphTransform {
        val targetScale = (scale * zoom).coerceIn(minScale, maxScale)
        // Uses the ratio actually applied after clamping, so the anchor stays put at the scale
        // limits. Scale 2, zoom 2, max 3 gives 1.5, not 2.
        val effectiveZoom = targetScale / scale
        // A scene point sits at offset + point * scale, so this keeps the point under the centroid
        // fixed as the scale changes.
        val scaledOffset = centroid - (centroid - offset) * effectiveZoom
        // Pan is added after anchoring the zoom, so it moves the content by the raw finger delta.
        return GraphTransform(targetScale, scaledOffset + pan)
    }

    /**
     * Clamp the offset into the range returned by [offsetRange].
     *
     * @param viewport graph viewport size, in graph viewport coordinates.
     * @param contentRect measured content bounds, in canvas coordinates.
     *        Bounds are converted through the live [scale].
     * @param minVisible visible content strip kept on screen on each axis.
     */
    fun clampedTo(
        viewport: Size,
        contentRect: Rect?,
        minVisible: Float,
    ): GraphTransform {
        // Without content or a usable viewport, the transform is returned unchanged.
        val range = offsetRange(viewport, contentRect, minVisible)
            ?: return this
        return copy(
            offset = Offset(
                range.clampX(offset.x),
                range.clampY(offset.y),
            ),
        )
    }

    /**
     * Allowed offset range for the current scale, or null when there is
     * no content or the viewport is empty or invalid.
     */
    fun offsetRange(
        viewport: Size,
        contentRect: Rect?,
        minVisible: Float,
    ): GraphOffsetRange? {
        // NaN fails every comparison, so it has to be tested separately from the size checks.
        if (
            contentRect == null ||
            viewport.width <= 0f ||
            viewport.height <= 0f ||
            viewport.width.isNaN() ||
            viewport.height.isNaN()
        ) {
            return null
        }
        return GraphOffsetRange(
            x = axisRange(
                contentLow = contentRect.left * scale,
                contentHigh = contentRect.right * scale,
                viewport = viewport.width,
                minVisible = minVisible,
            ),
            y = axisRange(
                contentLow = contentRect.top * scale,
                contentHigh = contentRect.bottom * scale,
                viewport = viewport.height,
                minVisible = minVisible,
            ),
        )
    }

    /**
     * Target transform for a double tap: returns [initial] when already
     * zoomed in past it, otherwise zooms to [DOUBLE_TAP_SCALE] around
     * [tapPoint] and clamps the result.
     */
    fun doubleTapTarget(
        tapPoint: Offset,
        initial: GraphTransform,
        viewport: Size,
        contentRect: Rect?,
        minScale: Float,
        maxScale: Float,
        minVisible: Float,
    ): GraphTransform {
        // The tolerance keeps float drift from an animation from counting as zoomed in.
        if (scale > initial.scale + SCALE_EPSILON) return initial
        val desiredScale = DOUBLE_TAP_SCALE.coerceIn(minScale, maxScale)
        // applyGesture clamps the scale again and anchors the zoom at the tap point.
        val desiredTransform = applyGesture(
            centroid = tapPoint,
            pan = Offset.Zero,
            zoom = desiredScale / scale,
            minScale = minScale,
            maxScale = maxScale,
        )
        return desiredTransform.clampedTo(viewport, contentRect, minVisible)
    }

    /**
     * Linear transform blend used by animation.
     */
    fun lerpTo(
        target: GraphTransform,
        fraction: Float,
    ): GraphTransform =
        GraphTransform(
            scale = scale + (target.scale - scale) * fraction,
            offset = offset + (target.offset - offset) * fraction,
        )

    companion object {
        private const val SCALE_EPSILON = 0.001f

        /** Double-tap target scale, still clamped by the allowed scale range. */
        const val DOUBLE_TAP_SCALE = 2.5f

        /** Saves the transform as `[scale, offset.x, offset.y]`. */
        val Saver: Saver<GraphTransform, Any> = listSaver(
            save = { listOf(it.scale, it.offset.x, it.offset.y) },
            restore = {
                GraphTransform(
                    scale = (it[0] as Number).toFloat(),
                    offset = Offset(
                        (it[1] as Number).toFloat(),
                        (it[2] as Number).toFloat(),
                    ),
                )
            },
        )

        /**
         * Scale that fits the entire canvas into the viewport, or `1f`
         * when either size is empty.
         *
         * Large graphs fit by shrinking; small graphs may scale up.
         */
        fun fitScale(viewport: Size, canvas: Size): Float {
            if (
                viewport.width <= 0f ||
                viewport.height <= 0f ||
                canvas.width <= 0f ||
                canvas.height <= 0f
            ) {
                return 1f
            }
            // The smaller ratio makes both axes fit: viewport 1000x500 with canvas 2000x2000 gives
            // 0.25.
            return min(
                viewport.width / canvas.width,
                viewport.height / canvas.height,
            )
        }

        /**
         * Initial centered transform: the fit scale limited to
         * `[minScale, 1]`, so it never scales up.
         */
        fun fitInitial(viewport: Size, canvas: Size, minScale: Float): GraphTransform =
            centered(
                viewport = viewport,
                canvas = canvas,
                scale = fitScale(viewport, canvas).coerceIn(minScale, 1f),
            )

        /** Transform that centers the canvas in the viewport at [scale]. */
        fun centered(viewport: Size, canvas: Size, scale: Float): GraphTransform {
            val scaledWidth = canvas.width * scale
            val scaledHeight = canvas.height * scale
            // The offset is negative on an axis where the scaled canvas is larger than the
            // viewport.
            return GraphTransform(
                scale = scale,
                offset = Offset(
                    x = (viewport.width - scaledWidth) / 2f,
                    y = (viewport.height - scaledHeight) / 2f,
                ),
            )
        }

        /**
         * Offset range on one axis that keeps at least [minVisible] of the
         * content on screen; when that is impossible, the content is centered.
         */
        private fun axisRange(
            contentLow: Float,
            contentHigh: Float,
            viewport: Float,
            minVisible: Float,
        ): ClosedFloatingPointRange<Float> {
            // Lowest offset leaves exactly minVisible of the content's high edge at the viewport
            // start. Highest leaves minVisible of its low edge at the viewport end.
            val low = minVisible - contentHigh
            val high = viewport - minVisible - contentLow
            if (low > high) {
                // Centers the scaled content: viewport 100, content 0..50, minVisible 80 gives low
                // 30 above high 20, so the offset is 25.
                val centered = (viewport - (contentHigh - contentLow)) / 2f - contentLow
                return centered..centered
            }
            return low..high
        }
    }
}
