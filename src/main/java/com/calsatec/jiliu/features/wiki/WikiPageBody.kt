/*
 * Renders parsed wiki summary content as Compose UI. WikiBlockView takes one SummaryBlock and
 * sends it to a Text, a list row, a figure, or a shared markdown component, each with its own font
 * size and padding. Inline content of headings, paragraphs, list items, quotes and table cells
 * goes through toAnnotated, which turns a SummaryRun list into a styled AnnotatedString. External
 * links open through LinkAnnotation.Url. In-app page links call the onOpenPageLink callback, which
 * is threaded down from WikiBlockView, with the run's page id.
 */
package com.calsatec.jiliu.features.wiki

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.image.FrescoImage
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.markdown.MarkdownCodeBlock
import com.calsatec.jiliu.features.markdown.MarkdownDivider
import com.calsatec.jiliu.features.markdown.MarkdownQuote
import com.calsatec.jiliu.features.markdown.MarkdownTable
import com.calsatec.jiliu.features.markdown.SummaryBlock
import com.calsatec.jiliu.features.markdown.SummaryRun

/** 配图注释最多行数。 */
private const val CAPTION_MAX_LINES = 2

/** 该级别及以上的标题使用较大字号与间距。 */
private const val MAJOR_HEADING_LEVEL = 2

// 正文段落：15sp，行高为字号的 1.85 倍。
val BodyFontSize = 15.sp
/**
 * Works out to 15 × 1.85 = 27.75sp. List rows reuse it for both the marker and the body, so the
 * two columns share one line grid.
 */
val BodyLineHeight = BodyFontSize * 1.85f

/**
 * Used only for headings at MAJOR_HEADING_LEVEL or above. Lower headings use a hard-coded 14.5sp
 * in WikiBlockView.
 */
val MajorHeadingFontSize = 17.sp

/** 代码块与行内代码：12.5sp。 */
private val CodeFontSize = 12.5.sp

/** 列表标记（圆点 / 序号）的最小宽度与字号。 */
val MarkerMinWidth = 15.dp
/**
 * Slightly smaller than the 15sp body. The marker still gets BodyLineHeight, so its first line
 * stays level with the body text.
 */
val MarkerFontSize = 14.sp

/** 每级列表嵌套的缩进。 */
private val ListIndent = 14.dp

/**
 * The same shape is used for both clip and border, so the 1dp outline follows the rounded corners
 * of the image.
 */
private val FigureShape = RoundedCornerShape(12.dp)

/** 渲染单个正文块。 */
@Composable
fun WikiBlockView(block: SummaryBlock, onOpenPageLink: (String) -> Unit) {
    // Theme colors are read once here and shared by the heading and paragraph branches below.
    val colors = JiLiuTheme.colors
    // Divider is matched by equality rather than `is`, so it is a single object, not a class with
    // data.
    when (block) {
        is SummaryBlock.Heading -> {
            // A smaller level number means a larger heading. Levels 1 and 2 count as major. Level
            // 3 gets 14.5sp with 18dp top padding instead of 17sp with 24dp.
            val major = block.level <= MAJOR_HEADING_LEVEL
            // Line height is derived from this value. For a major heading that is 17 × 1.45 =
            // 24.65sp.
            val fontSize = if (major) MajorHeadingFontSize else 14.5.sp
            Text(
                text = toAnnotated(block.runs, onOpenPageLink),
                modifier = if (major) {
                    Modifier.padding(top = 24.dp, bottom = 10.dp)
                } else {
                    Modifier.padding(top = 18.dp, bottom = 7.dp)
                },
                color = colors.text,
                fontSize = fontSize,
                fontWeight = FontWeight.SemiBold,
                lineHeight = fontSize * 1.45f,
            )
        }
        is SummaryBlock.Paragraph -> Text(
            text = toAnnotated(block.runs, onOpenPageLink),
            modifier = Modifier.padding(bottom = 13.dp),
            color = colors.text2,
            fontSize = BodyFontSize,
            lineHeight = BodyLineHeight,
        )
        is SummaryBlock.BulletItem -> ListItemRow(
            marker = "\u2022",
            runs = block.runs,
            level = block.level,
            onOpenPageLink = onOpenPageLink,
        )
        is SummaryBlock.OrderedItem -> ListItemRow(
            marker = "${block.number}.",
            runs = block.runs,
            level = block.level,
            onOpenPageLink = onOpenPageLink,
        )
        is SummaryBlock.CodeBlock -> MarkdownCodeBlock(
            text = block.text,
            fontSize = CodeFontSize,
            modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
        )
        is SummaryBlock.Quote -> MarkdownQuote(
            toAnnotated(block.runs, onOpenPageLink),
            14.5.sp,
            14.5.sp * 1.85f,
            Modifier.padding(top = 6.dp, bottom = 18.dp),
            false,
            PaddingValues(horizontal = 16.dp, vertical = 13.dp),
        )
        SummaryBlock.Divider -> MarkdownDivider(modifier = Modifier.padding(vertical = 20.dp))
        is SummaryBlock.Table -> MarkdownTable(
            header = block.header.map { toAnnotated(it.runs, onOpenPageLink) },
            rows = block.rows.map { row -> row.map { toAnnotated(it.runs, onOpenPageLink) } },
            fontSize = 14.sp,
            modifier = Modifier.padding(bottom = 14.dp),
        )
        is SummaryBlock.Figure -> FigureView(block)
    }
}

/** 列表项：按级别缩进，左侧标记，右侧正文。 */
@Composable
private fun ListItemRow(
    marker: String,
    runs: List<SummaryRun>,
    level: Int,
    onOpenPageLink: (String) -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Indent grows linearly with level: level 0 has none, and level 2 is 28dp. Compose padding
    // rejects negative values, so level must not be below zero.
    Row(
        modifier = Modifier.padding(start = ListIndent * level, bottom = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The minimum width keeps the body column aligned whether the marker is "•" or "9.". A
        // wider marker such as "10." can exceed it and push only that item's text right.
        Text(
            text = marker,
            modifier = Modifier.widthIn(min = MarkerMinWidth),
            color = colors.primary,
            fontSize = MarkerFontSize,
            lineHeight = BodyLineHeight,
        )
        // Body text shares BodyLineHeight with the marker, which Alignment.Top needs to keep the
        // first lines level.
        Text(
            text = toAnnotated(runs, onOpenPageLink),
            color = colors.text2,
            fontSize = BodyFontSize,
            lineHeight = BodyLineHeight,
        )
    }
}

/** 带注释配图：圆角描边图 + 居中注释。 */
@Composable
private fun FigureView(figure: SummaryBlock.Figure) {
    // Colors supply both the border around the image and the muted caption color.
    val colors = JiLiuTheme.colors
    Column(
        modifier = Modifier.padding(top = 6.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caption doubles as the image's content description. When it is null, the image has
        // no accessibility description.
        FrescoImage(
            url = figure.url,
            contentDescription = figure.caption,
            modifier = Modifier
                .clip(FigureShape)
                .border(1.dp, colors.border, FigureShape),
        )
        // A null caption skips both the spacer and the text, so the column ends right after the
        // image. An empty string still adds the 8dp gap.
        if (figure.caption != null) {
            Spacer(Modifier.height(8.dp))
            // Long captions are cut to CAPTION_MAX_LINES lines and end with an ellipsis.
            Text(
                text = figure.caption,
                modifier = Modifier.fillMaxWidth(),
                color = colors.text3,
                fontSize = 12.5.sp,
                lineHeight = 12.5.sp * 1.7f,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = CAPTION_MAX_LINES,
            )
        }
    }
}

/** 把行内 run 列表拼成带样式的 AnnotatedString；[SummaryRun.PageLink] 用 `LinkAnnotation.Clickable`。 */
@Composable
private fun toAnnotated(
    runs: List<SummaryRun>,
    onOpenPageLink: (String) -> Unit,
): AnnotatedString {
    val colors = JiLiuTheme.colors
    // One style object serves both URL links and in-app page links, so the two look identical:
    // underlined in primaryHover.
    val linkStyles = TextLinkStyles(
        style = SpanStyle(color = colors.primaryHover, textDecoration = TextDecoration.Underline)
    )
    // Runs are appended in list order, each with its own span. An empty list yields an empty
    // string.
    return buildAnnotatedString {
        for (run in runs) {
            // Bold also switches to the stronger text color, and Strike to the muted text3 color.
            // Timestamp is appended unstyled, just like Text.
            when (run) {
                is SummaryRun.Text -> append(run.text)
                is SummaryRun.Bold -> withStyle(
                    SpanStyle(color = colors.text, fontWeight = FontWeight.SemiBold)
                ) { append(run.text) }
                is SummaryRun.Italic -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(run.text) }
                is SummaryRun.Strike -> withStyle(
                    SpanStyle(
                        color = colors.text3,
                        textDecoration = TextDecoration.LineThrough
                    )
                ) { append(run.text) }

                is SummaryRun.Code -> withStyle(
                    SpanStyle(
                        fontFamily = FontFamily.Monospace,
                        fontSize = CodeFontSize,
                        background = colors.sunken,
                    )
                ) { append(run.text) }
                is SummaryRun.Link -> withLink(
                    LinkAnnotation.Url(
                        run.url,
                        styles = linkStyles,
                    )
                ) { append(run.text) }
                is SummaryRun.PageLink -> withLink(
                    LinkAnnotation.Clickable(
                        tag = run.pageId,
                        styles = linkStyles,
                        linkInteractionListener = remember(onOpenPageLink, run) {
                            // Because remember is called inside the loop, each PageLink gets a
                            // slot by its position among the runs. Keying on the callback and the
                            // run means a changed link or handler builds a new listener, while an
                            // unchanged one is reused across recompositions. A click passes the
                            // same pageId that is stored as the tag.
                            LinkInteractionListener { onOpenPageLink(run.pageId) }
                        },
                    )
                ) { append(run.text) }

                is SummaryRun.Timestamp -> append(run.text)
            }
        }
    }
}
