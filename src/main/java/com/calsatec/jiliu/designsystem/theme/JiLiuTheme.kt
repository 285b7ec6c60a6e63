package com.calsatec.jiliu.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/** Accessor for the currently-provided tokens. */
object JiLiuTheme {
    val colors: JiLiuColors
        /**
         * Reads only a composition local, so ReadOnlyComposable avoids an extra group.
         */
        @Composable @ReadOnlyComposable get() = LocalJiLiuColors.current
}
