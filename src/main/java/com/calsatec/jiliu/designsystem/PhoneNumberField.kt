/*
 * A Compose input that draws a fixed-height rounded card holding a static prefix label, a thin
 * vertical divider and a single-line field for the number. The field is fully controlled: the
 * caller owns value, and every edit goes out through onValueChange without being filtered or
 * stored here. Colors come from the theme, and sizes come from the private constants below.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * The row's height is fixed and its children are centered vertically, so the prefix, divider and
 * number line up on one axis.
 */
private val CardHeight = 58.dp
private val CardShape = RoundedCornerShape(14.dp)

private val PrefixFontSize = 14.sp
private val NumberFontSize = 20.sp
private val PlaceholderFontSize = 15.sp

@Composable
fun PhoneNumberField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    prefix: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val c = JiLiuTheme.colors
    // Clipping comes before the background so the surface fill follows the 14dp corners, and the
    // padding comes after the border so the content is inset inside it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(CardHeight)
            .clip(CardShape)
            .background(c.surface)
            .border(1.dp, c.border, CardShape)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Letter spacing scales with the font size: 14.sp * 0.06 gives 0.84.sp.
        Text(
            text = prefix,
            color = c.text2,
            fontSize = PrefixFontSize,
            fontFamily = FontFamily.Monospace,
            letterSpacing = PrefixFontSize * 0.06f,
        )
        // This gap matches the one after the divider, so the divider sits centered between the
        // prefix and the number.
        Spacer(Modifier.width(14.dp))
        // Vertical divider between the prefix and the number
        Box(
            Modifier
                .width(1.dp)
                .height(22.dp)
                .background(c.border),
        )
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives this box all the width left after the prefix, spacers and divider, and
        // it stacks the placeholder and the field at the same start edge.
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The placeholder is drawn only while value is empty, beneath the field, so it
            // vanishes once the caller passes back non-empty text.
            if (value.isEmpty()) {
                Text(
                    text = placeholder,
                    color = c.text3,
                    fontSize = PlaceholderFontSize,
                )
            }
            // KeyboardType.Phone only picks the soft keyboard and does not restrict the
            // characters. Number spacing is 20.sp * 0.14, which gives 2.8.sp.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                enabled = enabled,
                singleLine = true,
                textStyle = TextStyle(
                    color = c.text,
                    fontSize = NumberFontSize,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = NumberFontSize * 0.14f,
                ),
                cursorBrush = SolidColor(c.primary),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
