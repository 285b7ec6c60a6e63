package com.calsatec.jiliu.features.wiki

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.features.knowledgebases.detail.GraphOverlayTextStyle

/**
 * The page-type tag — the small colour-coded pill that names a wiki page's kind
 * (entity / source / concept), white text in [GraphOverlayTextStyle] on a rounded 6dp fill.
 *
 * The hue + label come from [WikiPageTypes] via [WikiPageTypes.color] / [WikiPageTypes.labelRes];
 * this composable renders + sizes the pill.
 *
 * @param pageType the page `type` slug (`"entity"` / `"source"` / `"concept"`); any unknown value
 *   falls back to the neutral tint + the raw slug as the label.
 * @param fontSize the chip's text size; defaults to 10.5sp.
 */
@Composable
fun WikiPageTypeChip(
    pageType: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 10.5.sp,
) {
    // Known slugs resolve to a localized string; any other slug is shown verbatim as the label.
    val label =
        WikiPageTypes.labelRes(pageType)?.let { stringResource(it) }
            ?: pageType
    // Clip precedes background so the fill takes the rounded shape, and padding follows it so the
    // fill surrounds the text inset. At the default 10.5sp, line height is 12.6sp.
    Text(
        text = label,
        modifier =
            modifier
                .clip(ChipShape)
                .background(WikiPageTypes.color(pageType))
                .padding(horizontal = 8.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = fontSize,
        fontWeight = FontWeight.SemiBold,
        // Line height fixed at 1.2× the font size.
        lineHeight = fontSize * 1.2f,
        maxLines = 1,
        style = GraphOverlayTextStyle,
    )
}

/**
 * Kept at file scope so one shape instance is reused across recompositions.
 */
private val ChipShape = RoundedCornerShape(6.dp)
