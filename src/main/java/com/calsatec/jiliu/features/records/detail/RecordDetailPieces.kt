/*
 * Draws loading placeholders for a record detail screen: a four-pointed star icon and stacks of
 * rounded bars. Each skeleton fills its bars with one brush from rememberShimmerBrush. That
 * brush's gradient moves with an infinite animation, so a highlight sweeps across every bar in
 * step. RecordDetailSkeleton lays out header bars and a large block, then nests
 * SummarySkeletonBars, which calls rememberShimmerBrush itself and so runs a second transition.
 * ShimmerBar turns a width fraction, height and corner radius into one filled Spacer.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * The star path is written in a 14-by-14 unit box; for example, a 28px canvas gives 2px per unit.
 */
private const val SVG_VIEWPORT = 14f
private val SHIMMER_BAND_WIDTH = 160.dp

/** 四芒星图标：默认 14dp，颜色由调用方传入。 */
@Composable
fun SparkleIcon(color: Color, size: Dp = 14.dp) {
    Canvas(modifier = Modifier.size(size)) {
        // Only the width sets the scale; Modifier.size makes the canvas square, so the height
        // matches.
        val s = this.size.width / SVG_VIEWPORT
        // 把 14 单位视口坐标换算成像素
        fun scaled(v: Float) = v * s
        val path = Path().apply {
            // Tips at (7,1.2), (12.3,6.5), (7,11.8) and (1.7,6.5) alternate with inner corners
            // around the centre (7,6.5).
            moveTo(scaled(7f), scaled(1.2f)); lineTo(scaled(8.5f), scaled(5.0f)); lineTo(scaled(12.3f), scaled(6.5f))
            lineTo(scaled(8.5f), scaled(8.0f)); lineTo(scaled(7f), scaled(11.8f)); lineTo(scaled(5.5f), scaled(8.0f))
            lineTo(scaled(1.7f), scaled(6.5f)); lineTo(scaled(5.5f), scaled(5.0f)); close()
        }
        drawPath(path, color)
    }
}

@Composable
fun SummarySkeletonBars(modifier: Modifier = Modifier) {
    // All bars below share this brush, so their highlights move together.
    val brush = rememberShimmerBrush()
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        ShimmerBar(brush, widthFraction = 0.44f, height = 17.dp, corner = 6.dp)
        ShimmerBar(brush, widthFraction = 1f, height = 13.dp, corner = 5.dp)
        ShimmerBar(brush, widthFraction = 0.97f, height = 13.dp, corner = 5.dp)
        ShimmerBar(brush, widthFraction = 0.72f, height = 13.dp, corner = 5.dp)
        // Tall block standing in for a large content area, unlike the 13dp text lines.
        ShimmerBar(brush, widthFraction = 1f, height = 132.dp, corner = 12.dp)
        ShimmerBar(brush, widthFraction = 1f, height = 13.dp, corner = 5.dp)
        ShimmerBar(brush, widthFraction = 0.88f, height = 13.dp, corner = 5.dp)
    }
}

/** 等比例骨架条 + 横向流动高亮。 */
@Composable
fun RecordDetailSkeleton(modifier: Modifier = Modifier) {
    val brush = rememberShimmerBrush()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 14.dp, end = 24.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        ShimmerBar(brush, widthFraction = 0.32f, height = 20.dp, corner = 6.dp)
        ShimmerBar(brush, widthFraction = 0.86f, height = 28.dp, corner = 8.dp)
        ShimmerBar(brush, widthFraction = 0.46f, height = 14.dp, corner = 5.dp)
        Spacer(Modifier.height(7.dp))
        ShimmerBar(brush, widthFraction = 1f, height = 132.dp, corner = 14.dp)
        Spacer(Modifier.height(15.dp))
        // Uses its own brush from a separate call, not the one created above.
        SummarySkeletonBars()
    }
}

@Composable
fun ShimmerBar(brush: Brush, widthFraction: Float, height: Dp, corner: Dp) {
    // The width fraction applies to the parent's maximum width: 0.44 of 300dp gives 132dp.
    Spacer(
        Modifier
            .fillMaxWidth(widthFraction)
            .height(height)
            .background(brush, RoundedCornerShape(corner)),
    )
}

/** 流动渐变：亮带横向扫过，1.5s 线性循环。 */
@Composable
fun rememberShimmerBrush(): Brush {
    val colors = JiLiuTheme.colors
    val transition = rememberInfiniteTransition(label = "骨架流光")
    // Restart jumps from 1 back to 0 every 1500 ms, so the band reappears at the left edge.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "流光位置",
    )
    // Gradient offsets are in pixels, so the dp band width is converted with the current density.
    val bandPx = with(LocalDensity.current) {
        SHIMMER_BAND_WIDTH.toPx()
    }
    // The band's start runs from -bandPx to 2×bandPx: at 320px per band, x goes from -320 to 640,
    // so the band begins fully off the left edge.
    val xPx = progress * (3f * bandPx) - bandPx
    // Outside start and end the gradient clamps to its edge colour, sunken, so only the band's
    // middle shows hover.
    return Brush.linearGradient(
        colors = listOf(colors.sunken, colors.hover, colors.sunken),
        start = Offset(xPx, 0f),
        end = Offset(xPx + bandPx, 0f),
    )
}
