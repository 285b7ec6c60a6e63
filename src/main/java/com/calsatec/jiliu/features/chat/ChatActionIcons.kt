/*
 * Draws stroked copy and regenerate icons for chat actions from SVG-style path strings on a
 * 24-unit viewport. Both public composables delegate to one private helper, which parses its path
 * once per path string and scales it so the viewport fills the canvas's shorter side.
 */
package com.calsatec.jiliu.features.chat

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

private val ICON_SIZE = 17.dp
private const val VIEWPORT = 24f
/**
 * In viewport units, since stroking happens inside the scale: at 17dp it draws about 1.8 × 17 / 24
 * ≈ 1.3dp wide.
 */
private const val STROKE_WIDTH = 1.8f
private const val COPY_PATH =
    "M11.5 9h6a2.5 2.5 0 012.5 2.5v6a2.5 2.5 0 01-2.5 2.5h-6A2.5 2.5 0 019 17.5v-6A2.5 2.5 0 0111.5 9z " +
        "M5 15V5a2 2 0 0 1 2-2h8"
private const val REGENERATE_PATH =
    "M3 12a9 9 0 0 1 15-6.7L21 8 " +
        "M21 3v5h-5 " +
        "M21 12a9 9 0 0 1-15 6.7L3 16 " +
        "M3 21v-5h5"

@Composable
fun ChatCopyIcon(color: Color, modifier: Modifier = Modifier) {
    StrokeIcon(pathData = COPY_PATH, color = color, modifier = modifier)
}

@Composable
fun ChatRegenerateIcon(color: Color, modifier: Modifier = Modifier) {
    StrokeIcon(pathData = REGENERATE_PATH, color = color, modifier = modifier)
}

@Composable
private fun StrokeIcon(pathData: String, color: Color, modifier: Modifier = Modifier) {
    // Kept across recompositions; reparsed only when pathData changes.
    val path = remember(pathData) { PathParser().parsePathString(pathData).toPath() }
    Canvas(modifier = modifier.size(ICON_SIZE)) {
        // Scaling from the top-left corner maps viewport units onto the canvas, 17/24 dp per unit
        // at 17dp.
        withTransform({ scale(size.minDimension / VIEWPORT, pivot = Offset.Zero) }) {
            drawPath(
                path = path,
                color = color,
                style = Stroke(width = STROKE_WIDTH, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }
}
