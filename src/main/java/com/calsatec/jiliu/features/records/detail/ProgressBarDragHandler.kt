package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Seeks to the dragged x position on the progress bar. */
private class ProgressBarDragHandler(private val seek: (Float) -> Unit) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Seeks on every drag move. The x can fall below zero or past the bar's width when the
        // pointer is dragged beyond either end.
        detectHorizontalDragGestures { change, _ -> seek(change.position.x) }
    }
}
