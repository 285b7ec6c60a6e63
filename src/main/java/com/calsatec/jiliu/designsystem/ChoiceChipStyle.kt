/*
 * Holds the sizes and colors that ChoiceChip reads but does not take from the theme.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

data class ChoiceChipStyle(
    val fontSize: TextUnit,
    val cornerRadius: Dp,
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val unselectedBorder: Color,
    val selectedContent: Color,
)
