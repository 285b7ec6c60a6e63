/*
 * Draws one option row picked by index: a 44dp rounded thumbnail tile, the label and a check mark,
 * with a divider below. Tapping the row sends the option's key to onSelect. Whether it shows as
 * selected comes from comparing that key with selectedKey.
 */
package com.calsatec.jiliu.features.outputs.create

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.designsystem.image.FrescoThumbnail
import com.calsatec.jiliu.designsystem.theme.JiLiuColors

private class ImageStyleSheetItemContent(
    private val items: List<OutputOptionUi>,
    private val selectedKey: String,
    private val onSelect: (String) -> Unit,
    private val colors: JiLiuColors
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws from the list lookup.
        val option = items[index]
        // Keys are compared as strings, so if items holds duplicate keys, every matching row shows
        // as selected.
        val selected = option.key == selectedKey
        // clickable comes before padding, so the tap area includes the padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSelect(option.key) }
                .padding(horizontal = 2.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When iconUrl is null, the tile still shows its hover-colored background, which keeps
            // each row the same size.
            Box(
                Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.hover),
                contentAlignment = Alignment.TopStart
            ) {
                option.iconUrl?.let { url ->
                    FrescoThumbnail(
                        url = url,
                        contentDescription = option.label,
                        modifier = Modifier.size(44.dp)
                    )
                }
            }
            // weight(1f) gives the label all leftover width, which keeps the check mark at the
            // row's end.
            Text(
                text = option.label,
                color = colors.text,
                fontSize = 15.5.sp,
                modifier = Modifier.weight(1f)
            )
            CheckMark(selected)
        }
        Divider()
    }
}
