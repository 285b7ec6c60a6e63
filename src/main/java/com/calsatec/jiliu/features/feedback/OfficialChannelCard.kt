/*
 * Builds the official-channel card out of shared settings rows. Caller-supplied header rows come
 * first, then the channel rows in a fixed order, all inside one SettingsCard. ChannelRow gives the
 * channel rows the same title size, padding and chevron. The two icon helpers put either a vector
 * or a short text label into the same 24dp-wide leading slot, so the titles line up.
 */
package com.calsatec.jiliu.features.feedback

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SettingsCard
import com.calsatec.jiliu.designsystem.SettingsRow
import com.calsatec.jiliu.designsystem.icons.rememberGlobeIcon
import com.calsatec.jiliu.designsystem.icons.rememberMailIcon
import com.calsatec.jiliu.designsystem.icons.rememberWeChatIcon
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.openExternalUrl

/**
 * 「官方渠道」卡片：网站、微信交流群、邮件三行，可在前面插入 [headerRows]。
 *
 * 网站行直接打开外部链接；微信交流群行的点击交给调用方的 [onOpenWeChatQr]；
 * 邮件行只显示地址。`Discord / X` 条目保留在代码里但不渲染。
 */
@Composable
fun OfficialChannelCard(
    onOpenWeChatQr: () -> Unit,
    headerRows: @Composable ColumnScope.() -> Unit = {},
) {
    // The context is the key for the remembered website click lambda, so the same lambda instance
    // is reused across recompositions until the context changes.
    val context = LocalContext.current
    // Icon colors come from the theme: text2 for glyph strokes, and surface as the second color
    // for the WeChat icon.
    val t = JiLiuTheme.colors
    SettingsCard {
        // headerRows runs in the card's ColumnScope, so whatever it emits sits above the website
        // row in the same column.
        headerRows()

        // 1. 网站——直接打开外部链接。
        ChannelRow(
            labelRes = R.string.about_website,
            value = stringResource(R.string.about_website_value),
            onClick = remember(context) {
                { openExternalUrl(context, "https://www.official-site.example") }
            },
            leading = { ChannelVectorIcon(rememberGlobeIcon(t.text2)) },
        )

        if (true) {
            // 2. 微信交流群——点击由调用方处理。
            ChannelRow(
                labelRes = R.string.about_wechat_group,
                onClick = onOpenWeChatQr,
                leading = { ChannelVectorIcon(rememberWeChatIcon(t.text2, t.surface)) },
            )
        } else {
            // Discord / X 暂不显示。
            ChannelRow(labelRes = R.string.about_discord, leading = { ChannelTextIcon("Dc") })
            ChannelRow(labelRes = R.string.about_x, leading = { ChannelTextIcon("X") })
        }

        // 3. 邮件——只显示地址，不可点击。
        SettingsRow(
            title = stringResource(R.string.about_email),
            titleSize = 14.5.sp,
            value = stringResource(R.string.about_email_value),
            verticalPadding = 15.dp,
            valueSelectable = true,
            leading = { ChannelVectorIcon(rememberMailIcon(t.text2)) },
        )
    }
}

/**
 * value and onClick both default to null and are passed straight to SettingsRow; the chevron is
 * set regardless of whether onClick is given.
 */
@Composable
private fun ChannelRow(
    labelRes: Int,
    value: String? = null,
    onClick: (() -> Unit)? = null,
    leading: @Composable () -> Unit,
) {
    SettingsRow(
        title = stringResource(labelRes),
        titleSize = 14.5.sp,
        value = value,
        showChevron = true,
        verticalPadding = 15.dp,
        onClick = onClick,
        leading = leading,
    )
}

@Composable
private fun ChannelVectorIcon(vector: androidx.compose.ui.graphics.vector.ImageVector) {
    // Both icon helpers use a fixed 24dp centered box, so vector icons and text labels take the
    // same leading width.
    Box(modifier = Modifier.width(24.dp), contentAlignment = Alignment.Center) {
        // There is no content description because the row title next to the icon already names the
        // channel.
        androidx.compose.foundation.Image(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }
}

/**
 * This uses the same 24dp slot as ChannelVectorIcon but holds a 16sp text label in text2; it is
 * internal, so it is usable across the module.
 */
@Composable
internal fun ChannelTextIcon(text: String) {
    Box(modifier = Modifier.width(24.dp), contentAlignment = Alignment.Center) {
            Text(
                text,
                color = JiLiuTheme.colors.text2,
                fontSize = 16.sp,
            )
    }
}
