/*
 * Builds the first-run onboarding intro page. A close row at the top calls onSkip. Below it, a
 * padded column shows a small icon tile, a title and two paragraphs, and a next button is pushed
 * to the bottom by a weighted spacer. The button calls onNext and is disabled while submitting is
 * true, so taps are ignored during a pending submission. ProfileGlyph draws the tile's icon on a
 * Canvas from a 22-unit grid scaled to the size it is given.
 */
package com.calsatec.jiliu.features.onboarding

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.CloseIconRow
import com.calsatec.jiliu.designsystem.PrimaryButton
import com.calsatec.jiliu.designsystem.theme.JiLiuColors
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** 首启引导：形象说明页。 */
@Composable
fun PortraitIntroScreen(
    submitting: Boolean,
    onNext: () -> Unit,
    onSkip: () -> Unit,
) {
    val c: JiLiuColors = JiLiuTheme.colors
    // The system-bar insets are applied before the fixed 8dp and 30dp padding, so those amounts
    // sit inside the bars. The background comes first, so its color also fills behind the bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(c.background)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(top = 8.dp, bottom = 30.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        CloseIconRow(onClose = onSkip)
        // weight(1f) gives this column all the height left under the close row, which is what lets
        // the weighted spacer further down push the button to the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 30.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Spacer(Modifier.height(18.dp))
            // 小插画占位：柔和圆底 + 人物剪影
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(c.subtle, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // 简化的人物剪影
                ProfileGlyph(
                    color = c.primaryHover,
                    modifier = Modifier.size(22.dp),
                )
            }
            Spacer(Modifier.height(20.dp))
            Text(
                stringResource(R.string.onboarding_intro_title),
                color = c.text, fontSize = 24.sp, fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(R.string.onboarding_intro_paragraph_first),
                color = c.text2, fontSize = 14.sp, lineHeight = 27.3.sp,
            )
            Spacer(Modifier.height(14.dp))
            Text(
                stringResource(R.string.onboarding_intro_paragraph_second),
                color = c.text2, fontSize = 14.sp, lineHeight = 27.3.sp,
            )
            // This spacer takes up whatever vertical space the text leaves, so the button stays at
            // the bottom of the screen.
            Spacer(Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(R.string.onboarding_next),
                onClick = onNext,
                enabled = !submitting,
            )
        }
    }
}

/**
 * Every coordinate below is a grid unit multiplied by f, so the drawing scales evenly with the
 * modifier's size.
 */
@Composable
private fun ProfileGlyph(color: Color, modifier: Modifier = Modifier) {
    // 简笔人物：圆脑袋 + 上半身，用于占位插画
    Canvas(modifier = modifier) {
        // 以 22 单位的画板为基准缩放
        val f = size.minDimension / 22f
        // f uses the smaller side, so a non-square canvas still gets a square drawing that fits.
        // For example, 22dp at density 3 gives 66px, so f is 3 and the stroke is 4.8px.
        val stroke = Stroke(width = 1.6f * f)
        // 圆角方框外轮廓
        drawRoundRect(
            color = color,
            topLeft = Offset(1f * f, 1f * f),
            size = Size(20f * f, 20f * f),
            cornerRadius = CornerRadius(5f * f),
            style = stroke,
        )
        // The head is centered at (11, 8.7) with radius 2.6, so it spans y 6.1 to 11.3, inside the
        // frame's 1 to 21.
        drawCircle(
            color = color,
            radius = f * 2.6f,
            center = Offset(f * 11f, 8.7f * f),
            style = stroke,
        )
        // 肩膀弧线
        val arc = Path().apply {
            moveTo(6.4f * f, 17.2f * f)
            // The control point at x 11 makes the curve symmetric between x 6.4 and 15.6. At its
            // midpoint y is 0.25·17.2 + 0.5·11.9 + 0.25·17.2 = 14.55, below the head's bottom at
            // 11.3.
            quadraticTo(f * 11f, 11.9f * f, f * 15.6f, 17.2f * f)
        }
        // Drawn with the stroke style, so the open path stays a line and is not filled.
        drawPath(path = arc, color = color, style = stroke)
    }
}
