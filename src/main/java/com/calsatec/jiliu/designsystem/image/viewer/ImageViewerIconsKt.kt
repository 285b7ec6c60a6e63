/*
 * Draws outline icons from path strings. It parses them once for each pathData. On every draw it
 * scales the 24-unit coordinates to the canvas and strokes each path with round ends.
 */
@file:JvmName("ImageViewerIconsKt")

package com.calsatec.jiliu.designsystem.image.viewer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Dp

private const val VIEWPORT = 24f
/**
 * The width is in viewport units, so it scales with the icon rather than staying a fixed pixel
 * width.
 */
private const val STROKE_WIDTH = 1.7f

/**
 * 由 24 视口 SVG 路径字符串绘制的轮廓描边图标
 * （[PathParser] 解析一次缓存重放，按图标尺寸缩放，1.7 线宽，圆头圆角）。
 */
@Composable
internal fun SvgStrokeIcon(pathData: List<String>, color: Color, size: Dp, modifier: Modifier = Modifier) {
    // The remember key is pathData, compared by equality, so a list with equal strings reuses the
    // parsed paths instead of parsing them again.
    val paths = remember(pathData) {
        pathData.map { PathParser().parsePathString(it).toPath() }
    }
    Canvas(modifier.size(size)) {
        // Using the shorter side fits the icon inside non-square canvases. A 48×36 px canvas gives
        // scale 1.5, and the stroke grows with it from 1.7 to 2.55 px.
        val scale = this.size.minDimension / VIEWPORT
        val originalSize = drawContext.size
        drawContext.canvas.save()
        try {
            drawContext.transform.scale(scale, scale, Offset.Zero)
            paths.forEach { path ->
                drawPath(
                    path,
                    color,
                    style = Stroke(
                        width = STROKE_WIDTH,
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                    ),
                )
            }
        } finally {
            // Restoring in finally undoes the scale even if a draw throws, so later drawing in
            // this scope is not left scaled.
            drawContext.canvas.restore()
            drawContext.size = originalSize
        }
    }
}
