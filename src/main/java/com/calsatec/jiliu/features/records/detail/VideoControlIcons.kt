package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Side length of the square viewport the glyph coordinates are expressed in. */
private const val VIEWPORT = 24f

/** Filled right-pointing play triangle starting at 22% of the width. */
@Composable
fun PlayGlyph(color: Color = Color.White, size: Dp = 20.dp) {
    // The `size` parameter (a Dp) shadows DrawScope.size inside this lambda, so the pixel size has
    // to be reached through this@Canvas.
    androidx.compose.foundation.Canvas(Modifier.size(size)) {
        val path = Path().apply {
            // The tip sits at full width and mid-height, and the flat base sits at 22% of the
            // width.
            moveTo(this@Canvas.size.width * 0.22f, 0f)
            lineTo(this@Canvas.size.width, this@Canvas.size.height / 2f)
            lineTo(this@Canvas.size.width * 0.22f, this@Canvas.size.height)
            close()
        }
        drawPath(path, color = color)
    }
}

/** Two vertical pause bars. */
@Composable
fun PauseGlyph(color: Color = Color.White, size: Dp = 18.dp) {
    androidx.compose.foundation.Canvas(Modifier.size(size)) {
        // Each bar is 28% of the width, which leaves a 44% gap. At 18 px that is about 5 px per
        // bar and an 8 px gap. Plain `size` would be the Dp parameter here, not the canvas size.
        val barW = this.size.width * 0.28f
        drawRect(color, Offset.Zero, Size(barW, this.size.height))
        drawRect(color, Offset(this.size.width - barW, 0f), Size(barW, this.size.height))
    }
}

/**
 * Circular ±NS nudge: an open arc with an arrowhead at its end and the seconds
 * rendered as real text in the centre. [forward] sweeps clockwise, else
 * counter-clockwise.
 */
@Composable
fun NudgeGlyph(
    seconds: Int,
    forward: Boolean,
    color: Color = Color.White,
    size: Dp = 30.dp,
) {
    Box(
        modifier = Modifier.size(size),
        contentAlignment = Alignment.Center,
    ) {
        androidx.compose.foundation.Canvas(Modifier.size(size)) {
            drawNudgeArc(forward, color)
        }
        // The digits scale with the glyph: the 30.dp default gives 10.2sp.
        Text(
            text = seconds.toString(),
            color = color,
            fontSize = (size.value * 0.34f).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

/** Open arc (~300deg stroke) starting at the top plus a small arrowhead at its end. */
private fun DrawScope.drawNudgeArc(forward: Boolean, color: Color) {
    // Glyph geometry is written in 24-unit viewport coordinates. On a 48 px canvas the scale is 2,
    // so a 3-unit inset becomes 6 px. Using minDimension keeps it uniform on a non-square canvas.
    val scale = size.minDimension / VIEWPORT
    val stroke = Stroke(
        width = 1.8f * scale,
        cap = StrokeCap.Round,
        join = StrokeJoin.Round,
    )
    // The 3-unit inset is well above the stroke's 0.9-unit half-width, so the round-capped arc
    // stays inside the canvas.
    val inset = 3f * scale
    val arcRect = Rect(
        offset = Offset(inset, inset),
        size = Size(size.width - inset * 2, size.height - inset * 2),
    )
    // start just above the top; sweep ~300deg. Back direction reverses handedness.
    val startAngle = if (forward) -60f else -120f
    // Angles run clockwise from 3 o'clock. Both variants cover -60..240 degrees and leave the same
    // 60-degree gap at the top between -120 and -60; only the sweep direction differs.
    val sweep = if (forward) 300f else -300f
    drawArc(
        color = color,
        startAngle = startAngle,
        sweepAngle = sweep,
        useCenter = false,
        topLeft = arcRect.topLeft,
        size = arcRect.size,
        style = stroke,
    )

    // Arrowhead on the rect's right (forward) or left edge, near the top.
    val endX = if (forward) arcRect.right else arcRect.left
    // The arrowhead point sits on the rect's side edge, 12% of its height down from the top.
    val endY = arcRect.top + (arcRect.bottom - arcRect.top) * 0.12f
    val arrowLen = 2.6f * scale
    val barb = 1.6f * scale
    // dx points the barbs back toward the inside of the rect, away from the side edge.
    val dx = if (forward) -arrowLen else arrowLen
    drawLine(
        color = color,
        start = Offset(endX, endY),
        end = Offset(endX + dx, endY - barb),
        strokeWidth = 1.8f * scale,
        cap = StrokeCap.Round,
    )
    // This barb reaches 2.2 units down, against 1.6 units up for the first, so the head is not
    // symmetric.
    drawLine(
        color = color,
        start = Offset(endX, endY),
        end = Offset(endX + dx, endY + 2.2f * scale),
        strokeWidth = 1.8f * scale,
        cap = StrokeCap.Round,
    )
}

/** Four outward corner brackets = enter system fullscreen. */
@Composable
fun EnterFullscreenGlyph(color: Color = Color.White, size: Dp = 18.dp) {
    androidx.compose.foundation.Canvas(Modifier.size(size)) {
        val scale = this.size.minDimension / VIEWPORT
        val stroke = Stroke(
            width = 2f * scale,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        )
        // Each bracket runs from 3 to 9 units in from its two edges.
        val arm = 6f * scale
        val pad = 3f * scale
        val right = this.size.width - pad
        val bottom = this.size.height - pad

        // Each corner: short L-bracket pointing outward (away from the frame centre).
        // The first point is the pivot; the two arms extend from it.
        val corners = listOf(
            Triple(Offset(pad, pad), Offset(pad + arm, pad), Offset(pad, pad + arm)),
            Triple(Offset(right, pad), Offset(right - arm, pad), Offset(right, pad + arm)),
            Triple(Offset(pad, bottom), Offset(pad + arm, bottom), Offset(pad, bottom - arm)),
            Triple(Offset(right, bottom), Offset(right - arm, bottom), Offset(right, bottom - arm)),
        )
        // Drawing one open polyline per corner, from arm end to pivot to arm end, lets the round
        // join shape the corner.
        for ((pivot, alongX, alongY) in corners) {
            val path = Path().apply {
                moveTo(alongX.x, alongX.y)
                lineTo(pivot.x, pivot.y)
                lineTo(alongY.x, alongY.y)
            }
            drawPath(path, color = color, style = stroke)
        }
    }
}

/** Four inward corner brackets = exit system fullscreen. */
@Composable
fun ExitFullscreenGlyph(color: Color = Color.White, size: Dp = 18.dp) {
    androidx.compose.foundation.Canvas(Modifier.size(size)) {
        val scale = this.size.minDimension / VIEWPORT
        val stroke = Stroke(
            width = 2f * scale,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        )
        val arm = 6f * scale
        // The pivots sit at 9 units and the arms reach back to 3 units. That puts the exit
        // brackets in the same 3..9 band as the enter brackets, only reversed.
        val inset = 9f * scale
        val right = this.size.width - inset
        val bottom = this.size.height - inset

        // Each corner: L-bracket pointing inward (toward the frame centre).
        val corners = listOf(
            Triple(Offset(inset, inset), Offset(inset - arm, inset), Offset(inset, inset - arm)),
            Triple(Offset(right, inset), Offset(right + arm, inset), Offset(right, inset - arm)),
            Triple(Offset(inset, bottom), Offset(inset - arm, bottom), Offset(inset, bottom + arm)),
            Triple(Offset(right, bottom), Offset(right + arm, bottom), Offset(right, bottom + arm)),
        )
        for ((pivot, alongX, alongY) in corners) {
            val path = Path().apply {
                moveTo(alongX.x, alongX.y)
                lineTo(pivot.x, pivot.y)
                lineTo(alongY.x, alongY.y)
            }
            drawPath(path, color = color, style = stroke)
        }
    }
}

/**
 * Speaker glyph. When [muted] draws an X beside the speaker; otherwise draws
 * two sound arcs.
 */
@Composable
fun VolumeGlyph(
    muted: Boolean,
    color: Color = Color.White,
    size: Dp = 18.dp,
) {
    androidx.compose.foundation.Canvas(Modifier.size(size)) {
        val scale = this.size.minDimension / VIEWPORT
        val stroke = Stroke(
            width = 1.8f * scale,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        )
        // Speaker body: rectangle + flared cone.
        val speaker = Path().apply {
            // The body spans x 3..11 units. The box is 9..15 units high, and the cone flares to
            // 5..19 units.
            val left = 3f * scale
            val top = 9f * scale
            val neck = 6.5f * scale
            val mid = 11f * scale
            val bandTop = 5f * scale
            val bandBot = 19f * scale
            moveTo(left, top)
            lineTo(neck, top)
            lineTo(mid, bandTop)   // cone top out to band
            lineTo(mid, bandBot)   // cone bottom
            lineTo(neck, 15f * scale)
            lineTo(left, 15f * scale)
            close()
        }
        drawPath(speaker, color = color, style = stroke)

        // The X spans x 15..20 and y 9..15 units, so it matches the height of the speaker box.
        if (muted) {
            // Diagonal X where the sound would be.
            val cx = 15f * scale
            val cy = 9f * scale
            drawLine(
                color = color,
                start = Offset(cx, cy),
                end = Offset(cx + 5f * scale, cy + 6f * scale),
                strokeWidth = 1.8f * scale,
                cap = StrokeCap.Round,
            )
            drawLine(
                color = color,
                start = Offset(cx + 5f * scale, cy),
                end = Offset(cx, cy + 6f * scale),
                strokeWidth = 1.8f * scale,
                cap = StrokeCap.Round,
            )
        } else {
            // Two concentric sound arcs.
            val origin = Offset(11f * scale, 12f * scale)
            // Both arcs are centred on the cone's outer edge at mid-height. A start of -sweep/2
            // centres each arc on 3 o'clock, and the outer arc reaches x 18.5 of 24.
            for ((radius, sweep) in listOf(4f to 60f, 7.5f to 90f)) {
                val r = radius * scale
                drawArc(
                    color = color,
                    startAngle = -sweep / 2f,
                    sweepAngle = sweep,
                    useCenter = false,
                    topLeft = Offset(origin.x - r, origin.y - r),
                    size = Size(r * 2, r * 2),
                    style = stroke,
                )
            }
        }
    }
}
