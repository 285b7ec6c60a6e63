/*
 * Draws a round checkbox on a Canvas and animates one 0→1 progress value toward the checked state.
 * That progress drives a primary fill growing from the center, a border ring fading out and a
 * two-stroke check mark fading in. A toggleable modifier is attached only when a callback exists.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * The Canvas is sized to this value, and every radius and check mark point is derived from the
 * resulting size.
 */
private val BoxSize = 18.dp

/**
 * 自绘圆形复选框。
 *
 * 切换时圆点从中心扩散填底、对勾渐显。
 * 传入 onCheckedChange 为 null 时只展示、不响应点击。
 *
 * @param checked 圆点是否处于填底 + 对勾状态。
 * @param onCheckedChange 点击后的回调；为 null 时不可点击。
 * @param modifier 外部布局调整。
 */
@Composable
internal fun CircleCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // 填底半径与对勾进度复用同一个 0→1 进度，做出「扩散 + 渐显」。
    val progress by animateFloatAsState(
        targetValue = if (checked) 1f else 0f,
        label = "check",
    )
    val interaction = remember { MutableInteractionSource() }
    // Uses Role.Checkbox with no indication, so presses show no ripple. A null callback leaves a
    // plain Modifier with no click handling.
    val toggleModifier = if (onCheckedChange != null) {
        Modifier.toggleable(
            value = checked,
            interactionSource = interaction,
            indication = null,
            role = Role.Checkbox,
            onValueChange = onCheckedChange,
        )
    } else {
        Modifier
    }
    Canvas(modifier = modifier.size(BoxSize).then(toggleModifier)) {
        // At 18dp, half is 9dp, so progress 0.5 draws a 4.5dp fill, a ring at alpha 0.5 and a
        // check mark at alpha 0.5.
        val half = size.minDimension / 2f
        val cx = size.width / 2f
        val cy = size.height / 2f
        val center = Offset(cx, cy)
        // 填底：从圆心按进度扩散，未选中时不绘制。
        if (progress > 0f) {
            drawCircle(color = colors.primary, radius = half * progress, center = center)
        }
        // 描边：未完全填底时绘制，随进度淡出。
        if (progress < 1f) {
            drawCircle(
                color = colors.borderStrong,
                radius = half - strokeWidthPx() / 2f,
                center = center,
                alpha = 1f - progress,
                style = Stroke(width = strokeWidthPx()),
            )
        }
        // 对勾：线条按进度渐显，坐标均按宽度比例计算。
        if (progress > 0f) {
            // The y values also scale by width. At 18dp the points are (5.04, 9.36), (7.74, 12.06)
            // and (13.14, 6.3) dp.
            val start = Offset(size.width * 0.28f, size.width * 0.52f)
            val mid = Offset(size.width * 0.43f, size.width * 0.67f)
            val end = Offset(size.width * 0.73f, size.width * 0.35f)
            drawLine(
                color = colors.onPrimary,
                start = start,
                end = mid,
                strokeWidth = strokeWidthPx() * 1.3f,
                cap = StrokeCap.Round,
                alpha = progress,
            )
            drawLine(
                color = colors.onPrimary,
                start = mid,
                end = end,
                strokeWidth = strokeWidthPx() * 1.3f,
                cap = StrokeCap.Round,
                alpha = progress,
            )
        }
    }
}

/**
 * Converts 1.5dp with the current density. The check mark lines use 1.3 times this width, about
 * 1.95dp.
 */
private fun DrawScope.strokeWidthPx(): Float = 1.5.dp.toPx()
