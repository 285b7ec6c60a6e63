/*
 * Builds the profile chip style from fixed sizes and two theme colors, borderStrong and
 * primaryHover. It reads the theme, so it must be called from a composable.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

object ChoiceChipDefaults {
    @Composable
    fun profile(): ChoiceChipStyle {
        val colors = JiLiuTheme.colors
        // Arguments are positional, so their order must match the ChoiceChipStyle constructor.
        return ChoiceChipStyle(
            14.5.sp,
            13.dp,
            18.dp,
            11.dp,
            colors.borderStrong,
            colors.primaryHover,
        )
    }
}
