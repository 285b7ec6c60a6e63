/*
 * Draws a warning sign on a Canvas in the theme's warnFg color: a stroked ring, a vertical bar and
 * a dot beneath it. Every shape is placed on a 16-unit square and scaled to the size it is drawn
 * at.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

private const val BAR_STROKE = 1.8f
private const val ICON_VIEWPORT = 16f
private const val RING_STROKE = 1.6f

/**
 * 警告符号（描边圆 + 竖线 + 点）。
 * 使用 warnFg 色。
 */
@Composable
fun WarnIcon(
    modifier: Modifier = Modifier,
    size: Dp = 16.dp,
) {
    val colors = JiLiuTheme.colors
    Canvas(
        modifier = modifier.size(size)
    ) {
        // 按 16 单位视口缩放到实际绘制区域
        val scale = this.size.minDimension / ICON_VIEWPORT
        // Strokes scale along with coordinates. A 32dp icon gives a scale of 2, so the bar is 3.6
        // wide; in a 32x48 area the icon fills the top-left 32x32 square.
        fun s(value: Float) = value * scale
        // The ring radius of 7.2 plus half its 1.6 stroke reaches exactly 8, the edge of the
        // square. The dot is a zero-length line whose round caps draw a circle.
        val center = Offset(s(8f), s(8f))
        // 外圈
        drawCircle(
            color = colors.warnFg,
            radius = s(7.2f),
            center = center,
            style = Stroke(width = s(RING_STROKE))
        )
        // 上部竖线
        drawLine(
            color = colors.warnFg,
            start = Offset(center.x, s(4.2f)),
            end = Offset(center.x, s(9f)),
            strokeWidth = s(BAR_STROKE),
            cap = StrokeCap.Round
        )
        // 下部点
        drawLine(
            color = colors.warnFg,
            start = Offset(center.x, s(11.4f)),
            end = Offset(center.x, s(11.4f)),
            strokeWidth = s(BAR_STROKE),
            cap = StrokeCap.Round
        )
    }
}
