package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Empty row-scoped content slot used by SecondaryPageScaffold. */
object ComposableSingletonsSecondaryPageScaffoldKt {

    /**
     * Draws nothing; one shared lambda instance stands in for an absent row slot.
     */
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {}
}
