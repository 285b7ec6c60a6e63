/*
 * Compose inputs for a knowledge-base create form: a one-line name field and a taller, multi-line
 * description field. Both are stateless, so the caller holds the text and the remaining count and
 * gets each edit through onValueChange. Each field draws the shared rounded surface with a border,
 * shows a placeholder behind the input while the text is empty, and shows the count through
 * CounterText. Neither field limits input length itself.
 */
package com.calsatec.jiliu.features.knowledgebases

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Shared by background and border in both fields so the fill and the outline have the same
 * corners.
 */
private val FieldShape = RoundedCornerShape(14.dp)

@Composable
fun KnowledgeBaseNameField(value: String, remaining: Int, onValueChange: (String) -> Unit) {
    val c = JiLiuTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .background(c.surface, FieldShape)
            .border(1.dp, c.borderStrong, FieldShape)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the input the width left after the spacer and counter, so long text
        // scrolls inside it rather than pushing the counter out.
        Box(modifier = Modifier.weight(1f)) {
            // The placeholder is drawn first in the same Box, so the BasicTextField is laid over
            // it; it disappears once the first character is typed.
            if (value.isEmpty()) {
                Text(stringResource(R.string.kb_create_name_placeholder), color = c.text3, fontSize = 16.sp)
            }
            // singleLine keeps the input inside the fixed 54dp row, and ImeAction.Next shows a
            // Next key instead of inserting a newline.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                singleLine = true,
                textStyle = TextStyle(color = c.text, fontSize = 16.sp),
                cursorBrush = SolidColor(c.primary),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Spacer(Modifier.width(10.dp))
        CounterText(remaining)
    }
}

@Composable
fun KnowledgeBaseDescriptionField(value: String, remaining: Int, onValueChange: (String) -> Unit) {
    val c = JiLiuTheme.colors
    // defaultMinSize sets only a minimum, so the box grows past 150dp as the description wraps
    // onto more lines.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 150.dp)
            .background(c.surface, FieldShape)
            .border(1.dp, c.borderStrong, FieldShape)
            .padding(horizontal = 16.dp, vertical = 15.dp),
    ) {
        if (value.isEmpty()) {
            // Uses the same 14.5sp size and 1.7× line height (about 24.65sp) as the input, so
            // placeholder lines sit where typed lines will.
            Text(
                stringResource(R.string.kb_create_desc_placeholder),
                color = c.text3,
                fontSize = 14.5.sp,
                lineHeight = 14.5.sp * 1.7f,
            )
        }
        // The 18dp bottom padding keeps room for the counter pinned to the bottom-right, so typed
        // text does not run under it.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            textStyle = TextStyle(color = c.text, fontSize = 14.5.sp, lineHeight = 14.5.sp * 1.7f),
            cursorBrush = SolidColor(c.primary),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 18.dp),
        )
        CounterText(remaining, Modifier.align(Alignment.BottomEnd))
    }
}

@Composable
private fun CounterText(remaining: Int, modifier: Modifier = Modifier) {
    // Prints remaining as given, including a negative number. Monospace digits keep the same width
    // as the count changes.
    Text(remaining.toString(), modifier = modifier, color = JiLiuTheme.colors.text3, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
}
