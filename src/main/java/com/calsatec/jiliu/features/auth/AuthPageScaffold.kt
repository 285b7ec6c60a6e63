/*
 * Lays out the shared shell of an authentication step screen: a full-screen column on the theme
 * background, inset from the system bars, holding a back row or a spacer, then a column with 30 dp
 * side padding containing the title, an optional subtitle, the caller's content and an optional
 * error line. Only title and content are required. The gap and subtitle type parameters let a step
 * tune spacing without changing the shell.
 */
package com.calsatec.jiliu.features.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.BackArrowRow
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.NavIconRowHeight
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** 登录 / 注册等鉴权分步页的共用外壳：返回行 + 标题(+副标题) + 内容 + 错误提示。 */
@Composable
internal fun AuthPageScaffold(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    subtitle: String? = null,
    subtitleTopGap: Dp = 10.dp,
    subtitleFontSize: TextUnit = 12.5.sp,
    subtitleLineHeight: TextUnit = 20.sp,
    contentTopGap: Dp = 26.dp,
    error: UiText? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Bar padding comes after the background, so the background fills behind the status and
    // navigation bars while the children start inside them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(top = 8.dp, bottom = 30.dp),
    ) {
        // Without a back action, a NavIconRowHeight spacer takes the row's place, so the title
        // still starts below a gap.
        if (onBack != null) BackArrowRow(onBack) else Spacer(Modifier.height(NavIconRowHeight))
        Column(modifier = Modifier.padding(horizontal = 30.dp)) {
            Spacer(Modifier.height(18.dp))
            Text(
                text = title,
                color = colors.text,
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium,
            )
            // subtitleTopGap is used only when a subtitle is shown. Without a subtitle,
            // contentTopGap follows the title directly.
            if (subtitle != null) {
                Spacer(Modifier.height(subtitleTopGap))
                Text(
                    text = subtitle,
                    color = colors.text3,
                    fontSize = subtitleFontSize,
                    lineHeight = subtitleLineHeight,
                )
            }
            Spacer(Modifier.height(contentTopGap))
            content()
            // A null error drops both the 14 dp gap and the text line.
            if (error != null) {
                Spacer(Modifier.height(14.dp))
                Text(
                    text = error.asString(),
                    color = colors.danger,
                    fontSize = 13.sp,
                )
            }
        }
    }
}
