/*
 * Draws the add-source icons on Compose canvases from SVG path-data strings. The photo, folder and
 * clipboard icons go through StrokeIcon, which scales a viewport coordinate space to a square
 * canvas and strokes every path in one caller-supplied tint. The Drive logo instead fills three
 * paths in fixed colours on a 27×23 dp canvas. Each path string is parsed again on every draw by
 * svgPath.
 */
package com.calsatec.jiliu.features.records

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/**
 * Fixed fill colours for the Drive logo, which takes no tint parameter, unlike the stroke icons.
 */
private val DRIVE_YELLOW = Color(0xFFFBBC04)
private val DRIVE_GREEN = Color(0xFF34A853)
private val DRIVE_BLUE = Color(0xFF4285F4)

/** Photos: outlined frame + mountain + sun (stroke icon, tinted). */
@Composable
fun PhotosIcon(color: Color, modifier: Modifier = Modifier) = StrokeIcon(
    modifier, 26, 24f, color, listOf(
        "M4.6 4.6h14.8a1.2 1.2 0 011.2 1.2v12.4a1.2 1.2 0 01-1.2 1.2H4.6a1.2 1.2 0 01-1.2-1.2V5.8a1.2 1.2 0 011.2-1.2z",
        "M3.9 16.4l4.6-4.2 3.9 3.4 2.8-2.3 4.4 3.7M15.3 9.6a1.35 1.35 0 100-2.7 1.35 1.35 0 000 2.7z",
    ),
)

/** Local file: folder. */
@Composable
fun LocalFileIcon(color: Color, modifier: Modifier = Modifier) = StrokeIcon(
    modifier, 26, 24f, color, listOf(
        "M3.4 7.4a1.6 1.6 0 011.6-1.6h3.6l1.9 2.2h8.1a1.6 1.6 0 011.6 1.6v8.4a1.6 1.6 0 01-1.6 1.6H5a1.6 1.6 0 01-1.6-1.6z",
        "M3.4 11.4h17.2",
    ),
)

/** Multi-colour Google Drive triangular logo. */
@Composable
fun GoogleDriveIcon(modifier: Modifier = Modifier) = Canvas(modifier.size(27.dp, 23.dp)) {
    // Path x coordinates span 0 to 28 units, so dividing the width by 28 maps them onto the 27 dp
    // width, and the same factor is used for y to keep proportions.
    val s = size.width / 28f
    withTransform({ scale(s, s, Offset.Zero) }) {
        drawPath(svgPath("M9.3 1.5h9.4l9.3 16.1H18.6z"), DRIVE_YELLOW)
        drawPath(svgPath("M9.3 1.5L0 17.6l4.7 8.1 9.3-16.1z"), DRIVE_GREEN)
        drawPath(svgPath("M0 17.6h18.6l-4.7 8.1H4.7z"), DRIVE_BLUE)
    }
}

/** Clipboard. */
@Composable
fun ClipboardIcon(color: Color, modifier: Modifier = Modifier) = StrokeIcon(
    modifier, 18, 24f, color, listOf(
        "M9.6 4.4h4.8a1.2 1.2 0 011.2 1.2v1.2H8.4V5.6a1.2 1.2 0 011.2-1.2z",
        "M8.4 6.2H6.6A1.6 1.6 0 005 7.8v10.6a1.6 1.6 0 001.6 1.6h10.8a1.6 1.6 0 001.6-1.6V7.8a1.6 1.6 0 00-1.6-1.6h-1.8",
    ),
    strokeWidth = 1.7f,
)

/** Render a stroke-based SVG path set, scaled from `viewport` to the canvas size. */
@Composable
private fun StrokeIcon(
    modifier: Modifier,
    sizeDp: Int,
    viewport: Float,
    color: Color,
    paths: List<String>,
    strokeWidth: Float = 1.7f,
) {
    Canvas(modifier.size(sizeDp.dp)) {
        // The canvas is square, so either side gives the scale; a 26 dp icon at density 1 gives 26
        // / 24 ≈ 1.083 px per viewport unit.
        val s = minOf(this.size.width, this.size.height) / viewport
        // Stroke width is drawn inside the transform, so it scales too: 1.7 units becomes about
        // 1.84 px in that example.
        withTransform({ scale(s, s, Offset.Zero) }) {
            paths.forEach { d ->
                drawPath(
                    svgPath(d), color,
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
            }
        }
    }
}

/**
 * A new PathParser is created per call, so parsed state is never shared between paths.
 */
private fun svgPath(data: String): Path = PathParser().parsePathString(data).toPath()
