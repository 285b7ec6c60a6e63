/*
 * Builds settings pages from a rounded surface card, a small group label above it, rows and a
 * hairline divider. The card's Column stacks whatever rows it is given, and each row can draw its
 * own divider underneath, so callers turn showDivider on for every row but the last. Divider and
 * row share a 16dp horizontal inset, which keeps the line aligned with the row content.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** 设置类页面的白底圆角卡片,行依次竖排。 */
@Composable
fun SettingsCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // clip comes before background so the surface color is cut to the rounded corners instead of
    // painting a square.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(JiLiuTheme.colors.surface),
        content = content,
    )
}

/** 卡片上方的分组小标题。 */
@Composable
fun SettingsGroupLabel(text: String, modifier: Modifier = Modifier, topPadding: Dp = 0.dp) {
    Text(
        text = text,
        modifier = modifier.padding(start = 4.dp, top = topPadding, bottom = 8.dp),
        color = JiLiuTheme.colors.text3,
        fontSize = 13.sp,
    )
}

/** 卡片内两行之间的细线,左右留出与行相同的内边距。 */
@Composable
fun SettingsRowDivider(modifier: Modifier = Modifier) {
    // An empty Row with a 0.5dp height and a background paints the line; the padding sits before
    // the background, so the line stops 16dp short of each edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(0.5.dp)
            .background(JiLiuTheme.colors.border),
    ) {}
}

/**
 * 设置卡片里的一行:可选的前置图标、标题、右侧的值或自定义尾部、箭头。
 * 有 [onClick] 才可点;[showDivider] 在行下画分隔线(卡片最后一行传 false)。
 */
@Composable
fun SettingsRow(
    title: String,
    modifier: Modifier = Modifier,
    titleSize: TextUnit = 15.sp,
    titleColor: Color = Color.Unspecified,
    value: String? = null,
    valueSelectable: Boolean = false,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    showChevron: Boolean = false,
    showDivider: Boolean = false,
    verticalPadding: Dp = 16.dp,
    onClick: (() -> Unit)? = null,
) {
    val colors = JiLiuTheme.colors
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 16.dp, vertical = verticalPadding),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leading?.invoke()
            Text(
                text = title,
                color = if (titleColor == Color.Unspecified) colors.text else titleColor,
                fontSize = titleSize,
            )
            // The weight goes to the value, so only it shrinks and ellipsizes when space is short.
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.End) {
                if (value != null) {
                    val valueText = @Composable {
                        Text(
                            text = value,
                            color = colors.text2,
                            fontSize = 14.sp,
                            textAlign = TextAlign.End,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // SelectionContainer lets the user select and copy the value; without it the
                    // text cannot be selected.
                    if (valueSelectable) SelectionContainer { valueText() } else valueText()
                }
            }
            trailing?.invoke()
            if (showChevron) Text(text = "›", color = colors.text3, fontSize = 16.sp)
        }
        // The divider is outside the padded Row, so it is not clickable and sits below the row's
        // vertical padding.
        if (showDivider) SettingsRowDivider()
    }
}
