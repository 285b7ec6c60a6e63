package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Seeks to the tapped x position on the progress bar. */
private class ProgressBarTapHandler(private val seek: (Float) -> Unit) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // it.x is in pixels from the bar's left edge, and seek receives it unscaled.
        detectTapGestures { seek(it.x) }
    }
}
