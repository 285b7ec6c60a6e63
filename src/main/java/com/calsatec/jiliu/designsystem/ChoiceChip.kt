/*
 * Draws a pill-shaped text label that is either selected or unselected. The selected flag switches
 * its background, border, text color and weight. Sizes and the non-theme colors come from a
 * ChoiceChipStyle. Clicking only calls onClick, so the caller keeps the selection state and passes
 * the new flag back in.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 可选中的标签胶囊组件。
 *
 * @param label 胶囊显示的短文本标签。
 * @param selected 当前胶囊是否被选中。
 * @param onClick 点击回调，由调用方解释当前选择规则。
 * @param modifier 外部布局调整，不包含组件内部绘制或交互规则。
 * @param style 胶囊视觉样式，包含尺寸、边框和选中颜色。
 */
@Composable
internal fun ChoiceChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ChoiceChipStyle = ChoiceChipDefaults.profile(),
) {
    val colors = JiLiuTheme.colors
    // One shape feeds the background, the border and the clip, so the fill, the outline and the
    // click bounds all share the same rounded corners.
    val shape = RoundedCornerShape(style.cornerRadius)
    // Modifier order matters here. The clip comes before clickable, so the press ripple stays
    // inside the rounded shape. Padding comes after clickable, so the padded area is tappable too.
    Text(
        text = label,
        modifier = modifier
            .background(color = if (selected) colors.subtle else colors.surface, shape = shape)
            .border(
                border = if (selected) {
                    // Selected chips use the theme primary color as a 1dp outline, while
                    // unselected chips take their border color from the style.
                    BorderStroke(1.dp, colors.primary)
                } else {
                    BorderStroke(1.dp, style.unselectedBorder)
                },
                shape = shape,
            )
            .clip(shape)
            .clickable(onClick = onClick)
            .padding(
                horizontal = style.horizontalPadding,
                vertical = style.verticalPadding,
            ),
        color = if (selected) style.selectedContent else colors.text2,
        fontSize = style.fontSize,
        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
    )
}
