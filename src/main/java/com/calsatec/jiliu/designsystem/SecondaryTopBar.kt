/*
 * Draws the app's secondary navigation chrome: a 44dp top bar with an optional back chevron at the
 * start, a single-line title and a trailing action slot, plus standalone back and close rows and a
 * bare back button. Every entry point ends in NavIconButton. It picks a localized label and a
 * Canvas-drawn glyph by NavIconKind, then passes the click handler and label to NavTouchTarget in
 * the same Box. Shared spacing constants keep the icon insets, the row heights and the action
 * padding consistent.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

private val ChevronWidth = 8.dp
private val ChevronHeight = 13.dp
private val CrossSize = 11.dp
private val NavIconStroke = 2.dp
/**
 * Reserves 56dp of horizontal padding on each side of the title, so long titles ellipsize inside
 * that gap while the text stays centered.
 */
private val TitleSideGap = 56.dp
private val NavIconStart = 20.dp
private val NavIconEnd = 14.dp
private val NavIconVertical = 10.dp
private val NavIconMinTouchSize = 40.dp
/**
 * Public total height of NavIconRow. Callers can use it to offset content placed below the row.
 */
val NavIconRowHeight = 46.dp
private val NavIconRowTopGap = 6.dp
/**
 * Works out to 46 - 6 = 40dp, the same as NavIconMinTouchSize, so the button fills the row body
 * exactly.
 */
private val NavIconRowBodyHeight = NavIconRowHeight - NavIconRowTopGap

@Composable
fun SecondaryTopBar(
    title: String,
    onBack: (() -> Unit)?,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
) {
    val colors = JiLiuTheme.colors
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .zIndex(1f),
    ) {
        // When onBack is null, no back icon is drawn and nothing takes its place.
        if (onBack != null) {
            NavIconButton(
                kind = NavIconKind.Back,
                onClick = onBack,
                modifier = Modifier.align(Alignment.CenterStart),
            )
        }
        // The title is aligned to the center of the full bar width, not the leftover space, so it
        // stays in the same place whether or not a back icon or actions are present.
        Text(
            text = title,
            color = colors.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = TitleSideGap),
        )
        // The end padding reuses NavIconStart (20dp), so trailing actions mirror the back icon's
        // start inset.
        Row(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = NavIconStart),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            actions()
        }
    }
}

@Composable
fun BackArrowRow(onBack: () -> Unit, modifier: Modifier = Modifier) {
    NavIconRow(kind = NavIconKind.Back, onClick = onBack, modifier = modifier)
}

@Composable
fun CloseIconRow(onClose: () -> Unit, modifier: Modifier = Modifier) {
    NavIconRow(kind = NavIconKind.Close, onClick = onClose, modifier = modifier)
}

@Composable
fun NavBackButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    NavIconButton(kind = NavIconKind.Back, onClick = onClick, modifier = modifier)
}

@Composable
private fun NavIconRow(
    kind: NavIconKind,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = NavIconRowTopGap)
            .height(NavIconRowBodyHeight),
    ) {
        // fillMaxHeight stretches the button over the whole 40dp body below the 6dp top gap.
        NavIconButton(
            kind = kind,
            onClick = onClick,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxHeight(),
        )
    }
}

@Composable
private fun NavIconButton(
    kind: NavIconKind,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // The label follows the kind; Close reuses the onboarding close string.
    val label = stringResource(
        when (kind) {
            NavIconKind.Back -> R.string.common_back
            NavIconKind.Close -> R.string.onboarding_close
        },
    )
    // The minimum size is applied outside the padding, so it counts the padding too. For example,
    // the Back chevron is 8x13dp; with 20+14dp horizontal padding and 10+10dp vertical padding it
    // measures 42x33dp, and the 40dp minimum raises the height to 40dp.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = NavIconMinTouchSize, minHeight = NavIconMinTouchSize)
            .padding(start = NavIconStart, top = NavIconVertical, end = NavIconEnd, bottom = NavIconVertical),
        contentAlignment = Alignment.Center,
    ) {
        when (kind) {
            NavIconKind.Back -> BackChevronInk(colors.text)
            NavIconKind.Close -> CloseCrossInk(colors.text2)
        }
        // NavTouchTarget comes after the glyph in the Box, so it sits above the glyph in the
        // stacking order.
        NavTouchTarget(onClick = onClick, contentDescription = label)
    }
}

@Composable
private fun BackChevronInk(color: Color) {
    Canvas(Modifier.size(ChevronWidth, ChevronHeight)) {
        val stroke = NavIconStroke.toPx()
        // Insetting by half the stroke width keeps the round caps and joins inside the canvas
        // bounds instead of clipping at the edges.
        val inset = stroke / 2f
        val path = Path().apply {
            // The path runs from top-right to middle-left to bottom-right, which forms a
            // left-pointing chevron.
            moveTo(size.width - inset, inset)
            lineTo(inset, size.height / 2f)
            lineTo(size.width - inset, size.height - inset)
        }
        drawPath(
            path = path,
            color = color,
            style = Stroke(
                width = NavIconStroke.toPx(),
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            ),
        )
    }
}

@Composable
private fun CloseCrossInk(color: Color) {
    // The cross is two corner-to-corner diagonals on an 11dp square, each inset by half the stroke
    // width so the round caps stay within bounds.
    Canvas(Modifier.size(CrossSize)) {
        val stroke = NavIconStroke.toPx()
        val inset = stroke / 2f
        drawLine(
            color = color,
            start = Offset(inset, inset),
            end = Offset(size.width - inset, size.height - inset),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        drawLine(
            color = color,
            start = Offset(size.width - inset, inset),
            end = Offset(inset, size.height - inset),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}
