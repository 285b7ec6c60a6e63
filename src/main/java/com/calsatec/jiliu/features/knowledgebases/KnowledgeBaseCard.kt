/*
 * Draws the knowledge base grid's tiles in Compose: a dashed card that starts creating a base, a
 * card for an existing base, and a pulsing placeholder grid for loading. The existing-base card
 * turns its hex color string into a swatch, highlights the search query in its name and shows a
 * pluralized record count. All three composables share the shape and minimum height below, so
 * placeholder cells match the size of real cards. Colors come from the app theme.
 */
package com.calsatec.jiliu.features.knowledgebases

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.highlightedText
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.parseHexColor

/**
 * Shared by all three cards. The skeleton uses CardMinHeight as a fixed height, so each
 * placeholder is as tall as the shortest real card.
 */
private val CardShape = RoundedCornerShape(16.dp)
private val CardMinHeight = 110.dp
/**
 * A 0.14 alpha tints the 26dp swatch tile with a faint wash of the accent color. The inner 11dp
 * square shows that color solid.
 */
private const val SwatchBackgroundAlpha = 0.14f
/**
 * Each skeleton row has two cells, so the default of 3 rows draws 6 placeholders.
 */
private const val DefaultRowCount = 3

/**
 * Its click callback takes no id. The outline is drawn after clip, so the stroke is also cut to
 * the rounded shape. Because clickable comes before padding, the 12dp padding is tappable too.
 */
@Composable
fun CreateKnowledgeBaseCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    val borderColor = colors.borderStrong
    Column(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = CardMinHeight)
            .clip(CardShape)
            .drawBehind {
                // Dashed outline, inset by half the stroke width so it is not clipped.
                val strokeWidth = 1.dp.toPx()
                // For example, at density 2 the stroke is 2px and the inset is 1px. The rectangle
                // shrinks by 2px on each axis, so the stroke's outer edge meets the card bounds.
                // Dashes run 4dp on and 3dp off.
                val inset = strokeWidth / 2f
                drawRoundRect(
                    color = borderColor,
                    topLeft = Offset(inset, inset),
                    size = Size(size.width - strokeWidth, size.height - strokeWidth),
                    cornerRadius = CornerRadius(16.dp.toPx()),
                    style = Stroke(
                        width = strokeWidth,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                    ),
                )
            }
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Setting lineHeight equal to the 28sp font size keeps the plus glyph's line box tight
        // above the 9dp gap.
        Text(
            text = "＋",
            color = colors.primaryHover,
            fontSize = 28.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 28.sp,
        )
        Spacer(Modifier.height(9.dp))
        Text(
            text = stringResource(R.string.kb_create_card),
            color = colors.text3,
            fontSize = 13.sp,
        )
    }
}

/**
 * A click reports card.id. The name and record count come straight from the card model.
 */
@Composable
fun KnowledgeBaseCard(
    card: KnowledgeBaseCardUi,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    highlightQuery: String? = null,
) {
    val colors = JiLiuTheme.colors
    // The elvis fallbacks below cover a null parse result. In that case the tile uses the theme
    // hover color and the inner square uses text2, so a bad or missing hex string still draws a
    // swatch.
    val accentColor = parseHexColor(card.color)
    val swatchBackgroundColor = accentColor?.copy(alpha = SwatchBackgroundAlpha)
        ?: colors.hover
    val swatchForegroundColor = accentColor ?: colors.text2

    Column(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = CardMinHeight)
            .clip(CardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, CardShape)
            .clickable { onClick(card.id) }
            .padding(horizontal = 15.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // The outer tile has 8dp corners and centers the smaller inner square.
        Box(
            modifier = Modifier
                .size(26.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(swatchBackgroundColor),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(11.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(swatchForegroundColor),
            )
        }

        Spacer(Modifier.height(20.dp))
        // highlightedText receives highlightQuery even when it is null. Line height is 15sp × 1.4
        // = 21sp, and long names are cut to one line with an ellipsis.
        Text(
            text = highlightedText(card.name, highlightQuery),
            color = colors.text,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 15.sp * 1.4f,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(6.dp))
        // The first recordCount picks the plural form, and the second fills the number into the
        // string.
        Text(
            text = pluralStringResource(R.plurals.kb_record_count, card.recordCount, card.recordCount),
            color = colors.text3,
            fontSize = 12.sp,
        )
    }
}

/**
 * One alpha value is applied to the whole column, so every cell pulses in step. If rowCount is
 * zero or negative, repeat runs no times and the column is empty.
 */
@Composable
fun KnowledgeBasesSkeleton(
    modifier: Modifier = Modifier,
    rowCount: Int = DefaultRowCount,
) {
    val colors = JiLiuTheme.colors
    val transition = rememberInfiniteTransition(label = "知识库骨架呼吸")
    // The alpha fades from 0.45 to 1 over 900ms and then reverses, so one full pulse takes 1800ms.
    val alpha by transition.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "骨架透明度",
    )

    Column(
        modifier = modifier
            .fillMaxWidth()
            .alpha(alpha),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        repeat(rowCount) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each cell has weight 1, so it takes half the row width after the 12dp gap.
                repeat(2) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(CardMinHeight)
                            .clip(CardShape)
                            .background(colors.hover),
                    )
                }
            }
        }
    }
}
