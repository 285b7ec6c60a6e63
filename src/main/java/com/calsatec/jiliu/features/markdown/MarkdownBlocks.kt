/*
 * Draws block-level Markdown pieces in the JiLiu theme: monospace code blocks, quotes with a side
 * bar, thin dividers and fixed-width tables. Code blocks and tables sit inside their own
 * horizontal scroll, so wide content scrolls sideways rather than wrapping or being cut off. The
 * private shapes, padding and cell width at the end are shared defaults for these blocks.
 */
package com.calsatec.jiliu.features.markdown

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Shows raw text in a monospace font on a bordered, rounded panel; line height is 1.65 times the
 * font size, so 14.sp text gets 23.1.sp lines.
 */
@Composable
fun MarkdownCodeBlock(
    text: String,
    fontSize: TextUnit,
    modifier: Modifier = Modifier,
    background: Color = JiLiuTheme.colors.sunken
) {
    val c = JiLiuTheme.colors
    val scrollState = rememberScrollState()
    Box(
        modifier
            .fillMaxWidth()
            .clip(BlockShape)
            .background(background)
            .border(1.dp, c.border, BlockShape)
    ) {
        // Only the inner box scrolls, so long lines slide sideways while the border and background
        // stay fixed to the available width.
        Box(Modifier.horizontalScroll(scrollState)) {
            Text(
                text,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                color = c.text,
                fontSize = fontSize,
                fontFamily = FontFamily.Monospace,
                lineHeight = fontSize * 1.65f
            )
        }
    }
}

/**
 * Shows quoted text beside a 3.dp accent bar, in italics unless italic is false.
 */
@Composable
fun MarkdownQuote(
    text: AnnotatedString,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    modifier: Modifier = Modifier,
    italic: Boolean = true,
    contentPadding: PaddingValues = QuoteContentPadding
) {
    val c = JiLiuTheme.colors
    // IntrinsicSize.Min sizes the row to the text's height, which lets the bar's fillMaxHeight
    // stretch to exactly that height instead of collapsing or filling the parent.
    Row(
        modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(QuoteShape)
            .background(c.subtle)
    ) {
        Box(
            Modifier
                .width(3.dp)
                .fillMaxHeight()
                .background(c.primary)
        )
        Text(
            text,
            modifier = Modifier.padding(contentPadding),
            color = c.text2,
            fontSize = fontSize,
            fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal,
            lineHeight = lineHeight
        )
    }
}

/**
 * Draws a full-width 1.dp line in the theme border color.
 */
@Composable
fun MarkdownDivider(modifier: Modifier = Modifier) {
    val c = JiLiuTheme.colors
    Box(modifier.fillMaxWidth().height(1.dp).background(c.border))
}

/**
 * Draws a grid where every column is cellWidth wide. With a 3-cell header, rows of 2 and 4 cells
 * and the default 120.dp, there are 4 columns and the table is 480.dp wide.
 */
@Composable
fun MarkdownTable(
    header: List<AnnotatedString>,
    rows: List<List<AnnotatedString>>,
    fontSize: TextUnit,
    modifier: Modifier = Modifier,
    cellWidth: Dp = TableCellWidth
) {
    val c = JiLiuTheme.colors
    // Column count is the widest of the header and all rows.
    val columns = maxOf(header.size, rows.maxOfOrNull { it.size } ?: 0)
    // With no header cells and no row cells, nothing is drawn.
    if (columns == 0) return
    val scrollState = rememberScrollState()
    Box(modifier.fillMaxWidth().horizontalScroll(scrollState)) {
        // The width is set from the column count, so a table wider than the screen is reached
        // through the outer horizontal scroll.
        Column(
            Modifier
                .width(cellWidth * columns)
                .clip(BlockShape)
                .border(1.dp, c.border, BlockShape)
        ) {
            TableRow(header, columns, fontSize, cellWidth, bold = true, background = c.hover)
            // A 1.dp border-colored line comes before each body row, which separates it from the
            // header or the row above.
            rows.forEach { row ->
                Box(Modifier.fillMaxWidth().height(1.dp).background(c.border))
                TableRow(row, columns, fontSize, cellWidth, bold = false, background = Color.Transparent)
            }
        }
    }
}

/**
 * Lays out exactly columns cells; a short row is padded with empty cells so every column lines up,
 * and cells past columns are not shown.
 */
@Composable
private fun TableRow(
    cells: List<AnnotatedString>,
    columns: Int,
    fontSize: TextUnit,
    cellWidth: Dp,
    bold: Boolean,
    background: Color
) {
    val c = JiLiuTheme.colors
    Row(Modifier.fillMaxWidth().background(background)) {
        repeat(columns) { index ->
            val cell = cells.getOrElse(index) { AnnotatedString("") }
            Text(
                cell,
                modifier = Modifier
                    .width(cellWidth)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                color = c.text,
                fontSize = fontSize,
                fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal,
                lineHeight = fontSize * 1.6f
            )
        }
    }
}

/**
 * Shared by code blocks and tables, both for clipping and for the border outline.
 */
private val BlockShape = RoundedCornerShape(10.dp)
private val QuoteShape = RoundedCornerShape(6.dp)
private val QuoteContentPadding = PaddingValues(start = 11.dp, top = 9.dp, end = 12.dp, bottom = 9.dp)
/**
 * Default width of every table cell, including its padding.
 */
private val TableCellWidth = 120.dp
