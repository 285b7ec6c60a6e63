/*
 * Renders one option row of a lazy list: it picks the option at the given index, shows its label
 * in a clickable row, marks it with CheckMark when its key matches selectedKey, and adds a Divider
 * below.
 */
package com.calsatec.jiliu.features.outputs.create

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.theme.JiLiuColors

private class OptionItemContent(
    val items: List<OutputOptionUi>,
    val onSelect: (OutputOptionUi) -> Unit,
    val colors: JiLiuColors,
    val selectedKey: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, or this lookup throws.
        val ui = items[i]
        // clickable comes before padding, so taps on the padded area also select the option.
        Row(Modifier.fillMaxWidth().clickable { onSelect(ui) }.padding(horizontal = 2.dp, vertical = 15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label all spare width, which pushes CheckMark to the row's end.
            Text(ui.label, Modifier.weight(1f), color = colors.text, fontSize = 15.5.sp)
            CheckMark(visible = ui.key == selectedKey)
        }
        // Sits outside the Row, so every item, including the last, gets a divider underneath.
        Divider()
    }
}
