/*
 * Shows a loading placeholder: a column of identical rounded cards, each with four bars of varying
 * width. ListSkeleton owns one infinite transition and fades the whole column, so cards and bars
 * need no animation of their own.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Number of cards drawn when the caller passes no cardCount.
 */
private const val DEFAULT_CARD_COUNT = 4

/**
 * Loading 骨架屏：与列表同 padding 的占位卡片堆，整体做透明度呼吸动画。
 * 色块用主题的 `hover` 色。
 */
@Composable
fun ListSkeleton(
    modifier: Modifier = Modifier,
    cardCount: Int = DEFAULT_CARD_COUNT,
) {
    val transition = rememberInfiniteTransition(label = "骨架呼吸")
    // Alpha goes from 0.45 to 1 in 900 ms and back again, so one full pulse takes 1800 ms. Reverse
    // avoids a sudden jump from 1 back to 0.45.
    val alpha by transition.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "骨架透明度",
    )
    Column(modifier = modifier.fillMaxWidth().alpha(alpha)) {
        // A cardCount of zero or less draws no cards.
        repeat(cardCount) { SkeletonCard() }
    }
}

@Composable
private fun SkeletonCard() {
    val colors = JiLiuTheme.colors
    // The top padding comes before clip, so the 14 dp gap above each card stays outside its
    // surface. Clip comes before background, so the fill takes the rounded corners.
    Column(
        modifier = Modifier
            .padding(top = 14.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(colors.surface)
            .border(1.dp, colors.border, RoundedCornerShape(16.dp))
            .padding(horizontal = 17.dp, vertical = 16.dp),
    ) {
        // Widths are fractions of the space inside the 17 dp side padding. For example, 0.28 of a
        // 300 dp inner width gives 84 dp.
        SkeletonBar(widthFraction = 0.28f, height = 16.dp)
        Spacer(Modifier.height(11.dp))
        SkeletonBar(widthFraction = 0.82f, height = 17.dp)
        Spacer(Modifier.height(9.dp))
        SkeletonBar(widthFraction = 1f, height = 13.dp)
        Spacer(Modifier.height(7.dp))
        SkeletonBar(widthFraction = 0.62f, height = 13.dp)
    }
}

@Composable
private fun SkeletonBar(widthFraction: Float, height: Dp) {
    Spacer(
        Modifier
            .fillMaxWidth(widthFraction)
            .height(height)
            .clip(RoundedCornerShape(6.dp))
            .background(JiLiuTheme.colors.hover),
    )
}
