/*
 * Draws a content-type icon as a tinted rounded square with a line drawing centered inside.
 * ContentIconBlock sizes, clips and fills the square, then hands the spec to ContentIconInk. That
 * function parses each path string, scales the 24-unit viewport to iconSize and strokes both paths
 * in one color.
 */
@file:JvmName("ContentIconsKt")

package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * This width is in viewport units, not pixels, because it is applied inside the scale transform;
 * at iconSize 48dp it renders about 3.4dp wide.
 */
private const val STROKE_WIDTH = 1.7f

private const val VIEWPORT = 24f

private val DEFAULT_BLOCK_CORNER_RADIUS = 10.dp

/**
 * 内容类型图标:圆角方块(着 [tint] 底色) + 线稿(着 [foreground])。
 *
 * @param spec [ContentIcons] 中的某一类型。
 * @param tint 圆角方块底色。
 * @param foreground 线稿色。
 * @param blockSize 方块边长。
 * @param iconSize 线稿边长。
 * @param cornerRadius 方块圆角半径,默认 10dp。
 */
@Composable
fun ContentIconBlock(
    spec: ContentIconSpec,
    tint: Color,
    foreground: Color,
    blockSize: Dp,
    iconSize: Dp,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = DEFAULT_BLOCK_CORNER_RADIUS
) {
    // The modifier order is size, then clip, then background, which keeps the fill inside the
    // rounded shape of blockSize.
    Box(
        modifier = modifier
            .size(blockSize)
            .clip(RoundedCornerShape(cornerRadius))
            .background(tint),
        contentAlignment = Alignment.Center
    ) {
        ContentIconInk(spec = spec, color = foreground, iconSize = iconSize)
    }
}

/** 用 [Canvas] + [PathParser] 将 viewport(24×24) path 等比缩放到 [iconSize] 后叠绘。 */
@Composable
private fun ContentIconInk(spec: ContentIconSpec, color: Color, iconSize: Dp) {
    // Keyed on the string, so parsing reruns only when the path text changes, not on every
    // recomposition.
    val primary = remember(spec.primary) { spec.primary.toPath() }
    val secondary = remember(spec.secondary) { spec.secondary.toPath() }
    Canvas(modifier = Modifier.size(iconSize)) {
        // minDimension keeps the aspect ratio; for example, a 36px canvas gives a scale of 1.5,
        // which maps the 24-unit viewport onto 36px.
        val scale = size.minDimension / VIEWPORT
        // The pivot at the origin keeps viewport (0,0) at the canvas's top-left corner; the
        // default center pivot would shift the drawing.
        withTransform({ scale(scale, scale, pivot = Offset.Zero) }) {
            val stroke = Stroke(
                width = STROKE_WIDTH,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
            drawPath(path = primary, color = color, style = stroke)
            // The secondary path is drawn after the primary, so it sits on top where the two
            // overlap.
            drawPath(path = secondary, color = color, style = stroke)
        }
    }
}

private fun String.toPath(): Path = PathParser().parsePathString(this).toPath()
