package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Empty row-scoped content slot used by SecondaryTopBar. */
object ComposableSingletonsSecondaryTopBarKt {

    /**
     * Draws nothing; kept as a single instance so the empty slot is never rebuilt.
     */
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {}
}
