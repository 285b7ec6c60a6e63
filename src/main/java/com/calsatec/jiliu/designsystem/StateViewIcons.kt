/*
 * Draws one of three state illustrations (network, server or empty) on a Compose Canvas, using
 * colors read from JiLiuTheme. StateViewIconImage scales a 128-unit design space to the canvas and
 * draws a shared rounded frame. It then passes the theme colors to the drawing function chosen for
 * the icon. Every coordinate in those drawing functions is in that 128-unit space.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.designsystem.theme.JiLiuColors
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Applied after the caller's modifier in the Canvas call.
 */
private val IconSize = 128.dp
/**
 * The drawing functions assume coordinates from 0 to VIEWPORT. For example, a 256 px canvas gives
 * a scale of 2, so the globe center (64, 62) lands at (128, 124) px.
 */
private const val VIEWPORT = 128f
/**
 * Also reused as the outline alpha in drawServer.
 */
private const val GLOBE_ALPHA = 0.62f

@Composable
fun StateViewIconImage(
    icon: StateViewIcon,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    Canvas(modifier = modifier.size(IconSize)) {
        // Using the smaller side keeps the drawing square and fully visible. A 300×200 px canvas
        // gives a scale of 1.5625, so the icon fills a 200×200 area at the top left.
        val scale = size.minDimension / VIEWPORT
        // The pivot at the origin keeps the scaled drawing anchored to the top-left corner.
        withTransform({ scale(scale = scale, pivot = Offset.Zero) }) {
            // The frame is drawn first so the icon strokes paint over its fill.
            drawFrame(colors)
            when (icon) {
                StateViewIcon.Network -> drawNetwork(colors)
                StateViewIcon.Server -> drawServer(colors)
                StateViewIcon.Empty -> drawEmpty(colors)
            }
        }
    }
}

private fun DrawScope.drawFrame(colors: JiLiuColors) {
    // The rectangle is inset by 0.5 and is 127 wide so the 1-unit border, centered on the edge,
    // stays within 0..128. The fill and the border share the same rectangle and corner radius.
    val corner = CornerRadius(38f, 38f)
    drawRoundRect(
        color = colors.surface,
        topLeft = Offset(0.5f, 0.5f),
        size = Size(127f, 127f),
        cornerRadius = corner,
    )
    drawRoundRect(
        color = colors.borderStrong,
        topLeft = Offset(0.5f, 0.5f),
        size = Size(127f, 127f),
        cornerRadius = corner,
        style = Stroke(width = 1f),
    )
}

private fun DrawScope.drawNetwork(colors: JiLiuColors) {
    val center = Offset(64f, 62f)
    // 外圈虚线环
    drawCircle(
        color = colors.text3,
        radius = 37f,
        center = center,
        style = Stroke(
            width = 1.5f,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(2f, 7f)),
        ),
    )
    // 地球外圈
    drawCircle(
        color = colors.text2,
        radius = 24f,
        center = center,
        alpha = GLOBE_ALPHA,
        style = Stroke(width = 1.6f),
    )
    // 地球经线
    val meridian = Path().apply {
        // The oval is 22 wide and 48 tall, centered on (64, 62). Its height matches the globe's 24
        // radius.
        addOval(Rect(53f, 38f, 75f, 86f))
    }
    drawPath(
        path = meridian,
        color = colors.text2,
        alpha = GLOBE_ALPHA,
        style = Stroke(width = 1.6f),
    )
    // 地球纬线
    for (y in listOf(54f, 70f)) {
        // Each line sits 8 units from the center, where the circle's half-width is √(24²−8²) ≈
        // 22.6. The ends at 41 and 87 (±23) therefore just reach the outline.
        drawLine(
            color = colors.text2,
            start = Offset(41f, y),
            end = Offset(87f, y),
            strokeWidth = 1.6f,
            cap = StrokeCap.Round,
            alpha = GLOBE_ALPHA,
        )
    }
    // 断网斜线
    drawLine(
        color = colors.primaryHover,
        start = Offset(40f, 88f),
        end = Offset(88f, 36f),
        strokeWidth = 2.4f,
        cap = StrokeCap.Round,
    )
}

private fun DrawScope.drawServer(colors: JiLiuColors) {
    // 线稿底板
    val base = svgPath("M44 34h26l16 16v44a6 6 0 0 1-6 6H44a6 6 0 0 1-6-6V40a6 6 0 0 1 6-6Z")
    drawPath(
        path = base,
        color = colors.text2,
        alpha = GLOBE_ALPHA,
        style = Stroke(width = 1.7f, join = StrokeJoin.Round),
    )
    // 线稿折角
    val fold = svgPath("M70 34v16h16")
    // The fold starts at (70, 34) and ends at (86, 50), which are the endpoints of the cut corner
    // in the outline path.
    drawPath(
        path = fold,
        color = colors.text2,
        alpha = GLOBE_ALPHA,
        style = Stroke(width = 1.7f, join = StrokeJoin.Round),
    )
    // 故障波形
    val wave = svgPath("M48 66h12l5-9 7 18 5-9h9")
    drawPath(
        path = wave,
        color = colors.primaryHover,
        style = Stroke(width = 2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round),
    )
    // 故障说明文字位
    drawLine(
        color = colors.text3,
        start = Offset(48f, 84f),
        end = Offset(68f, 84f),
        strokeWidth = 2f,
        cap = StrokeCap.Round,
    )
}

private fun DrawScope.drawEmpty(colors: JiLiuColors) {
    // 虚线收件箱
    drawRoundRect(
        color = colors.text3,
        topLeft = Offset(33f, 38f),
        size = Size(62f, 52f),
        cornerRadius = CornerRadius(10f, 10f),
        style = Stroke(
            width = 1.6f,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f, 7f)),
        ),
    )
    // 信息文字位
    drawLine(
        color = colors.text2,
        start = Offset(46f, 56f),
        end = Offset(70f, 56f),
        strokeWidth = 2f,
        cap = StrokeCap.Round,
        alpha = 0.55f,
    )
    drawLine(
        color = colors.text2,
        start = Offset(46f, 68f),
        end = Offset(60f, 68f),
        strokeWidth = 2f,
        cap = StrokeCap.Round,
        alpha = 0.55f,
    )
    // 放大镜镜片
    val badgeCenter = Offset(78f, 76f)
    // The surface-colored fill hides any dashed edge or text line beneath the lens. The ring is
    // then stroked over it.
    drawCircle(
        color = colors.surface,
        radius = 14f,
        center = badgeCenter,
    )
    drawCircle(
        color = colors.primaryHover,
        radius = 14f,
        center = badgeCenter,
        style = Stroke(width = 2.2f),
    )
    // 放大镜手柄
    drawLine(
        color = colors.primaryHover,
        start = Offset(88f, 86f),
        end = Offset(96f, 94f),
        strokeWidth = 2.6f,
        cap = StrokeCap.Round,
    )
    // 横杠
    drawLine(
        color = colors.primaryHover,
        start = Offset(73f, 76f),
        end = Offset(83f, 76f),
        strokeWidth = 2.2f,
        cap = StrokeCap.Round,
    )
}

/**
 * Parses SVG path data, including relative and arc commands, into a Compose Path. The string is
 * parsed again on each draw.
 */
private fun svgPath(data: String): Path {
    return PathParser().parsePathString(data).toPath()
}
