/*
 * Draws the failed-state icon by mapping a 24-unit design onto the canvas, so every position and
 * stroke width scales together.
 */
package com.calsatec.jiliu.features.records

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Size of the failure icon on record cards. */
val FailureIconSizeOnCard: Dp = 15.dp

/** Failed-state icon: a circle with an exclamation mark, drawn on a 24-unit viewport. */
@Composable
fun RecordFailureIcon(
    color: Color,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    Canvas(modifier = modifier.size(size)) {
        // Uses the shorter side so the drawing stays square; a 48-pixel canvas gives s = 2,
        // turning radius 9 into 18 pixels.
        val s = this.size.minDimension / SVG_VIEWPORT
        fun Float.scaled() = this * s
        // The circle outline and both lines share the same 2-unit width.
        val stroke = Stroke(width = 2f.scaled(), cap = StrokeCap.Round)
        drawCircle(
            color = color,
            radius = 9f.scaled(),
            center = Offset(12f.scaled(), 12f.scaled()),
            style = stroke,
        )
        // Stem runs from 7.6 to 12.8 units along the centre line x = 12.
        drawLine(
            color = color,
            start = Offset(12f.scaled(), 7.6f.scaled()),
            end = Offset(12f.scaled(), 12.8f.scaled()),
            strokeWidth = 2f.scaled(),
            cap = StrokeCap.Round,
        )
        // A 0.1-unit segment with round caps renders as a dot about one stroke wide.
        drawLine(
            color = color,
            start = Offset(12f.scaled(), 16.3f.scaled()),
            end = Offset(12f.scaled(), 16.4f.scaled()),
            strokeWidth = 2f.scaled(),
            cap = StrokeCap.Round,
        )
    }
}

private const val SVG_VIEWPORT = 24f
