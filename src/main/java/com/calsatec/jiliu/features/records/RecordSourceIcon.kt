/*
 * Draws the colored icon block for a record card's source: SourceIconKind.of classifies the
 * sourceType string, a when picks the icon plus background and foreground theme colors for that
 * kind, and ContentIconBlock renders them at the given sizes.
 */
package com.calsatec.jiliu.features.records

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.designsystem.ContentIconBlock
import com.calsatec.jiliu.designsystem.ContentIcons
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 卡片来源彩色图标块（传入 sourceType，内部分档视频·音频·图片·文档·未知）。
 */
@Composable
fun RecordSourceIconBlock(
    sourceType: String,
    modifier: Modifier = Modifier,
    blockSize: Dp = 38.dp,
    iconSize: Dp = 19.dp,
) {
    val colors = JiLiuTheme.colors
    val kind = SourceIconKind.of(sourceType)
    // Unknown reuses the Doc icon with neutral hover/text2 colors, so only color sets it apart
    // from a real document.
    val (icon, bg, fg) = when (kind) {
        SourceIconKind.Video -> Triple(ContentIcons.Video, colors.warnBg, colors.warnFg)
        SourceIconKind.Audio -> Triple(ContentIcons.Audio, colors.infoBg, colors.infoFg)
        SourceIconKind.Image -> Triple(ContentIcons.Image, colors.amberBg, colors.amberFg)
        SourceIconKind.Doc -> Triple(ContentIcons.Doc, colors.subtle, colors.primaryHover)
        SourceIconKind.Unknown -> Triple(ContentIcons.Doc, colors.hover, colors.text2)
    }
    // Arguments are positional, so their order must match ContentIconBlock's parameter order.
    ContentIconBlock(icon, bg, fg, blockSize, iconSize, modifier)
}
