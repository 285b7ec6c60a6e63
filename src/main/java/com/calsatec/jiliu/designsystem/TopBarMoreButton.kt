package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** [NavTouchTarget] 热区相对按钮的偏移量。 */
private val TouchShiftToEdge = 5.5.dp

/**
 * 页面标题栏右侧的「更多」按钮：垂直居中的 `···` 字形，无边框；点击区交给 [NavTouchTarget]。
 */
@Composable
fun TopBarMoreButton(
    onClick: () -> Unit,
    contentDescription: String,
) {
    // 视觉高度 40 dp，字形画在盒子中心。
    Box(
        modifier = Modifier.height(40.dp),
        contentAlignment = Alignment.Center,
    ) {
        // 三个中点字形（U+00B7），`letterSpacing` 把它们稍稍拉开。
        Text(
            text = "\u00b7\u00b7\u00b7",
            color = JiLiuTheme.colors.text,
            fontSize = 17.sp,
            letterSpacing = 2.sp,
        )
        // 点击处理与语义描述，热区偏移 [TouchShiftToEdge]。
        NavTouchTarget(onClick = onClick, contentDescription = contentDescription, shiftX = TouchShiftToEdge)
    }
}
