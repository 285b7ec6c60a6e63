/*
 * Composables for the home screen's tab row and its floating add button. HomeTabRow stacks a
 * full-width divider under a row of TabItem entries, one per HomeTab value. The caller owns the
 * selected tab and receives taps through onSelect, so nothing here changes state by itself.
 * HomeAddButton stands alone and only forwards its click.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Tab 行：底部 1dp 分隔线；tab 文字（16sp，选中 text + Medium，否则 text3）下方 2dp 指示器
 * （仅选中态显示）。
 */
@Composable
fun HomeTabRow(
    selected: HomeTab,
    onSelect: (HomeTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
    ) {
        // The divider is declared before the Row, so the tab indicators draw over it. Its 20dp
        // horizontal padding matches the Row's padding, so it lines up with the tabs.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .height(1.dp)
                .background(colors.border),
        )
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(22.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Tabs follow the enum's declaration order. Because selected is a non-null HomeTab and
            // entries holds every value, exactly one item is highlighted.
            HomeTab.entries.forEach { tab ->
                TabItem(
                    tab = tab,
                    selected = tab == selected,
                    onClick = { onSelect(tab) },
                )
            }
        }
    }
}

@Composable
private fun TabItem(
    tab: HomeTab,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Remembering the source keeps one instance across recompositions, and indication = null below
    // turns off the ripple on tap.
    val interaction = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .width(IntrinsicSize.Max)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(tab.label),
            color = if (selected) colors.text else colors.text3,
            fontSize = 16.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        )
        Spacer(Modifier.height(12.dp))
        // The indicator is always laid out and only turns transparent when unselected, so every
        // tab keeps the same height and switching tabs does not shift the row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(if (selected) colors.text else Color.Transparent),
        )
    }
}

/**
 * 浮起的新增按钮：60dp 圆角方块，主色底 + 阴影，点击透传 [onClick]。
 */
@Composable
fun HomeAddButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // Resolved here because stringResource is composable and the semantics lambda is not.
    val description = stringResource(R.string.home_fab_add)
    val shape = RoundedCornerShape(20.dp)
    // Padding comes first, so the 34dp gap sits outside the 60dp square. Shadow precedes clip so
    // it is not clipped away, and clip precedes background and clickable so both follow the
    // rounded shape.
    Box(
        modifier = modifier
            .padding(bottom = 34.dp)
            .size(60.dp)
            .shadow(13.dp, shape, ambientColor = FabShadowColor, spotColor = FabShadowColor)
            .clip(shape)
            .background(colors.primary)
            .clickable(onClick = onClick)
            .semantics(mergeDescendants = false) {
                contentDescription = description
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "+",
            color = Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.Light,
        )
    }
}

/** 按钮阴影色。 */
private val FabShadowColor = Color(0xFF33C285).copy(alpha = 0.42f)
