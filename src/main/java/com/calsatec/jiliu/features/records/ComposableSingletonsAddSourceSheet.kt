package com.calsatec.jiliu.features.records

import androidx.compose.runtime.Composable

/**
 * Drag handle shown at the top of the add-source sheet.
 */
object ComposableSingletonsAddSourceSheet {

    /**
     * A single lambda instance held by the object, reused on every call.
     */
    internal val dragHandle: @Composable () -> Unit = {
        SheetDragHandle()
    }
}
