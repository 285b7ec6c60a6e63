/*
 * Builds 24dp outline icons and caches each one with remember, keyed on its colors. iconBuilder
 * sets a 24-unit viewport. strokePath adds a rounded outline with an optional fill, and dotPath
 * adds a filled shape with no outline. Each remember function chains these calls in paint order
 * and ends with build().
 */
package com.calsatec.jiliu.designsystem.icons

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/**
 * Measured in viewport units. The 24 units span 24dp, so lines are about 1.7dp wide at default
 * size.
 */
private const val STROKE_WIDTH = 1.7f

/**
 * The interior stays unpainted unless fill is given. Round caps and joins soften line ends and
 * corners.
 */
private fun ImageVector.Builder.strokePath(d: String, stroke: Color, fill: Color? = null): ImageVector.Builder =
    addPath(
        pathData = addPathNodes(d),
        fill = fill?.let { SolidColor(it) },
        stroke = SolidColor(stroke),
        strokeLineWidth = STROKE_WIDTH,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round,
    )

/**
 * Filled with no stroke, so small dots keep their exact path size.
 */
private fun ImageVector.Builder.dotPath(d: String, color: Color): ImageVector.Builder = addPath(
    pathData = addPathNodes(d),
    fill = SolidColor(color),
)

private fun iconBuilder(name: String): ImageVector.Builder = ImageVector.Builder(
    name = name,
    defaultWidth = 24.dp,
    defaultHeight = 24.dp,
    viewportWidth = 24f,
    viewportHeight = 24f,
)

/**
 * The vector is rebuilt only when stroke changes. Otherwise recomposition reuses the cached one.
 */
@Composable
fun rememberGlobeIcon(stroke: Color): ImageVector = remember(stroke) {
    // A circle of radius 9 around (12,12), drawn as two half arcs, then the equator and a
    // lens-shaped meridian.
    iconBuilder("Globe")
        .strokePath("M3,12a9,9 0 1,0 18,0a9,9 0 1,0 -18,0", stroke)
        .strokePath("M3 12h18", stroke)
        .strokePath("M12 3c2.5 2.6 3.8 5.6 3.8 9s-1.3 6.4-3.8 9c-2.5-2.6-3.8-5.6-3.8-9S9.5 5.6 12 3z", stroke)
        .build()
}

@Composable
fun rememberWeChatIcon(stroke: Color, fill: Color): ImageVector = remember(stroke, fill) {
    // The front bubble is filled and drawn after the back bubble, so it covers the part where they
    // overlap.
    iconBuilder("WeChat")
        .strokePath(
            d = "M9.5 3.5C5.4 3.5 2 6.2 2 9.6c0 1.9 1 3.5 2.6 4.6L4 16.8l2.8-1.4c.9.3 1.8.4 2.7.4 4.1 0 7.5-2.7 7.5-6.1S13.6 3.5 9.5 3.5z",
            stroke = stroke,
        )
        .dotPath("M6,8.4a0.8,0.8 0 1,0 1.6,0a0.8,0.8 0 1,0 -1.6,0", stroke)
        .dotPath("M10.6,8.4a0.8,0.8 0 1,0 1.6,0a0.8,0.8 0 1,0 -1.6,0", stroke)
        .strokePath(
            d = "M16 9.5c-3.3 0-6 2.2-6 5s2.7 5 6 5c.8 0 1.5-.1 2.2-.3l2.3 1.1-.5-2c1.3-.9 2-2.3 2-3.8 0-2.8-2.7-5-6-5z",
            stroke = stroke,
            fill = fill,
        )
        .dotPath("M13.3,13.9a0.7,0.7 0 1,0 1.4,0a0.7,0.7 0 1,0 -1.4,0", stroke)
        .dotPath("M17.3,13.9a0.7,0.7 0 1,0 1.4,0a0.7,0.7 0 1,0 -1.4,0", stroke)
        .build()
}

@Composable
fun rememberMailIcon(stroke: Color): ImageVector = remember(stroke) {
    // A rounded rectangle spanning x 3 to 21 and y 5.5 to 18.5, then a flap whose point sits at
    // (12,13).
    iconBuilder("Mail")
        .strokePath("M5.2,5.5h13.6a2.2,2.2 0 0 1 2.2,2.2v8.6a2.2,2.2 0 0 1 -2.2,2.2h-13.6a2.2,2.2 0 0 1 -2.2,-2.2v-8.6a2.2,2.2 0 0 1 2.2,-2.2z", stroke)
        .strokePath("M3.8 7l8.2 6 8.2-6", stroke)
        .build()
}

@Composable
fun rememberCheckUpdateIcon(stroke: Color): ImageVector = remember(stroke) {
    // The same circle as the globe, with an arrow whose tip is at (12,8).
    iconBuilder("CheckUpdate")
        .strokePath("M3,12a9,9 0 1,0 18,0a9,9 0 1,0 -18,0", stroke)
        .strokePath("M12 16.5V8", stroke)
        .strokePath("M8.5 11.5L12 8l3.5 3.5", stroke)
        .build()
}
