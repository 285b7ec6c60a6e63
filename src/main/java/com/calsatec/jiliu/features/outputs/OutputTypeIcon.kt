/*
 * Chooses an icon plus a background and a foreground colour for an output type string from the
 * current theme, and draws them as a 36 dp block holding an 18 dp glyph.
 */
package com.calsatec.jiliu.features.outputs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.designsystem.ContentIconBlock
import com.calsatec.jiliu.designsystem.ContentIcons
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 作品类型图标块。颜色取自 `JiLiuTheme.colors`：
 * - doc → subtle 底 + primaryHover 前景
 * - audio → infoBg + infoFg
 * - image → amberBg + amberFg
 * - video → warnBg + danger
 * - 其他 → doc 图标 + hover 底 + text2 前景
 */
@Composable
fun OutputTypeIcon(outputType: String, modifier: Modifier = Modifier) {
    val colors = JiLiuTheme.colors
    // Matching is exact string equality against the OutputTypes constants, so a differently cased
    // value such as "Doc" takes the else branch.
    val (icon, bg, fg) = when (outputType) {
        OutputTypes.DOC -> Triple(ContentIcons.Doc, colors.subtle, colors.primaryHover)
        OutputTypes.AUDIO -> Triple(ContentIcons.Audio, colors.infoBg, colors.infoFg)
        OutputTypes.IMAGE -> Triple(ContentIcons.Image, colors.amberBg, colors.amberFg)
        OutputTypes.VIDEO -> Triple(ContentIcons.Video, colors.warnBg, colors.danger)
        else -> Triple(ContentIcons.Doc, colors.hover, colors.text2)
    }
    // The background colour is passed as tint and the foreground colour as foreground.
    ContentIconBlock(
        spec = icon,
        tint = bg,
        foreground = fg,
        blockSize = 36.dp,
        iconSize = 18.dp,
        modifier = modifier,
    )
}
