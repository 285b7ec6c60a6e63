/*
 * Draws a single-line text input with a placeholder and a thin bar below it, in the theme's
 * colors. The caller owns the text: value is shown as given and each edit goes out through
 * onValueChange, so nothing changes unless the caller passes the new string back. The placeholder
 * sits in the same Box as the field, under it, and shows only while value is empty.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 带下划线的极简输入框。
 * 下划线 1.5dp，未指定颜色时使用正文色。
 */
@Composable
fun UnderlineTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    fontSize: TextUnit = 21.sp,
    letterSpacing: TextUnit = 3.4.sp,
    enabled: Boolean = true,
    underlineColor: Color? = null,
) {
    val colors = JiLiuTheme.colors
    Column(modifier = modifier.fillMaxWidth()) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The placeholder is placed first so the field is drawn over it. It disappears once
            // value has any character, even a space.
            if (value.isEmpty()) {
                Text(
                    placeholder,
                    color = colors.text3,
                    fontSize = fontSize
                )
            }
            // The placeholder shares fontSize but not letterSpacing, so typed text can run wider
            // than the placeholder.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                textStyle = TextStyle(
                    color = colors.text,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = letterSpacing
                ),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                cursorBrush = SolidColor(colors.primary)
            )
        }
        // The underline is a 1.5dp bar 11dp below the text row. When underlineColor is null it
        // uses colors.text, the same color as the typed text.
        Box(
            modifier = Modifier
                .padding(top = 11.dp)
                .fillMaxWidth()
                .height(1.5.dp)
                .background(underlineColor ?: colors.text)
        )
    }
}
