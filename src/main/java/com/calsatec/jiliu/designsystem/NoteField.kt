/*
 * Draws a labeled, bordered multi-line input that keeps no text state of its own: it shows value
 * and passes each edit to onValueChange, so the caller must feed the new text back for typing to
 * show. The placeholder is a separate Text under the field in the same Box.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** 选项下方的补充说明:小标题加一个多行输入框,空时显示 [placeholder]。 */
@Composable
fun NoteField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    Column(modifier = modifier.fillMaxWidth()) {
        Text(text = label, color = colors.text2, fontSize = 13.sp, modifier = Modifier.padding(bottom = 8.dp))
        // heightIn sets only a minimum, so the box starts at 88dp and grows as lines are added.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 88.dp)
                .border(1.dp, colors.border, RoundedCornerShape(10.dp))
                .padding(12.dp),
        ) {
            // Drawn before the field so the field lies on top of it; any character, even a space,
            // hides it.
            if (value.isEmpty()) Text(text = placeholder, color = colors.text3, fontSize = 14.sp)
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = colors.text, fontSize = 14.sp),
                cursorBrush = SolidColor(colors.primary),
            )
        }
    }
}
