/*
 * Turns one parsed summary block into styled Compose UI, choosing the layout by the block's
 * subtype. Text-bearing blocks, meaning headings, paragraphs, list items, quotes and table cells,
 * pass their runs through toAnnotated, which builds one AnnotatedString with inline styles and
 * tappable links. Page links call onOpenWikiPage with the page id, and timestamps call onSeekVideo
 * with seconds only when that callback is given. Figures keep their own open/closed state and show
 * a full-screen viewer dialog when tapped.
 */
package com.calsatec.jiliu.features.markdown

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.designsystem.image.FrescoImage
import com.calsatec.jiliu.designsystem.image.viewer.ImageViewerDialog
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Shared by fenced code blocks and inline code runs so both render monospace text at the same
 * size.
 */
private val CodeFontSize = 13.5.sp

/** Indentation applied to list items per nesting level. */
private val ListIndent = 14.dp

/**
 * Used for both the clip and the border of a figure so the outline follows the clipped corners
 * exactly.
 */
private val FigureShape = RoundedCornerShape(12.dp)

/** One parsed summary block → styled Compose UI. Internal links ([SummaryRun.PageLink])
 *  are tappable and are passed to [onOpenWikiPage]; [SummaryRun.Timestamp] links seek the
 *  embedded video when [onSeekVideo] is provided (else render plain). */
@Composable
fun SummaryBlockView(
    block: SummaryBlock,
    onOpenWikiPage: (String) -> Unit,
    onSeekVideo: ((Int) -> Unit)? = null,
    figureViewer: FigureViewerChrome? = null,
) {
    val c = JiLiuTheme.colors
    // Only text-bearing blocks receive the link callbacks; a code block gets raw text, and a
    // figure gets only the viewer chrome.
    when (block) {
        is SummaryBlock.Heading -> Text(
            text = toAnnotated(block.runs, onOpenWikiPage, onSeekVideo),
            color = c.text,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 17.sp * 1.5f,
            modifier = Modifier.padding(top = 22.dp, bottom = 10.dp),
        )
        is SummaryBlock.Paragraph -> Text(
            text = toAnnotated(block.runs, onOpenWikiPage, onSeekVideo),
            color = c.text,
            fontSize = 16.sp,
            lineHeight = 16.sp * 1.95f,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        is SummaryBlock.BulletItem -> ListItemRow(
            marker = "•", runs = block.runs, level = block.level,
            onOpenWikiPage = onOpenWikiPage, onSeekVideo = onSeekVideo,
        )
        is SummaryBlock.OrderedItem -> ListItemRow(
            marker = "${block.number}.", runs = block.runs, level = block.level,
            onOpenWikiPage = onOpenWikiPage, onSeekVideo = onSeekVideo,
        )
        is SummaryBlock.CodeBlock -> MarkdownCodeBlock(
            text = block.text,
            fontSize = CodeFontSize,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        is SummaryBlock.Quote -> MarkdownQuote(
            text = toAnnotated(block.runs, onOpenWikiPage, onSeekVideo),
            fontSize = 15.sp,
            lineHeight = 15.sp * 1.8f,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        // Divider is matched without `is`, so it is a single object rather than a class with
        // fields.
        SummaryBlock.Divider -> MarkdownDivider(modifier = Modifier.padding(vertical = 10.dp))
        is SummaryBlock.Table -> MarkdownTable(
            header = block.header.map { toAnnotated(it.runs, onOpenWikiPage, onSeekVideo) },
            rows = block.rows.map { row -> row.map { toAnnotated(it.runs, onOpenWikiPage, onSeekVideo) } },
            fontSize = 14.sp,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        is SummaryBlock.Figure -> FigureView(figure = block, chrome = figureViewer)
    }
}

/**
 * Lays out a list marker and its text side by side, indenting by nesting level: level 0 has no
 * indent, and level 2 gives 14dp × 2 = 28dp.
 */
@Composable
private fun ListItemRow(
    marker: String,
    runs: List<SummaryRun>,
    level: Int,
    onOpenWikiPage: (String) -> Unit,
    onSeekVideo: ((Int) -> Unit)?,
) {
    val c = JiLiuTheme.colors
    Row(
        modifier = Modifier
            .padding(start = ListIndent * level, bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The marker uses the body's font size and line height, so with Top alignment it sits on
        // the same first line as the item text.
        Text(text = marker, color = c.text2, fontSize = 16.sp, lineHeight = 16.sp * 1.95f)
        Text(
            text = toAnnotated(runs, onOpenWikiPage, onSeekVideo),
            color = c.text,
            fontSize = 16.sp,
            lineHeight = 16.sp * 1.95f,
        )
    }
}

/** Figure image with rounded border，点击放大到 viewer。 */
@Composable
private fun FigureView(figure: SummaryBlock.Figure, chrome: FigureViewerChrome?) {
    val c = JiLiuTheme.colors
    // The state is keyed on the URL, so it survives configuration changes and resets to closed if
    // this composable is reused for a different image.
    var open by rememberSaveable(figure.url) { mutableStateOf(false) }
    Column(modifier = Modifier.padding(top = 6.dp, bottom = 20.dp)) {
        // clip comes before clickable so the touch ripple stays inside the rounded corners, and
        // the border is drawn on top of the clipped image.
        FrescoImage(
            figure.url,
            figure.caption,
            modifier = Modifier
                .clip(FigureShape)
                .clickable { open = true }
                .border(1.dp, c.border, FigureShape),
        )
    }
    // The dialog sits outside the Column and shows while open is true; dismissing it sets the flag
    // back to false.
    if (open) {
        // The title falls back to the figure caption when no chrome title is available, for
        // example when chrome is null.
        ImageViewerDialog(
            url = figure.url,
            title = chrome?.title ?: figure.caption,
            meta = chrome?.meta,
            onDismiss = { open = false },
        )
    }
}

/**
 * Appends the runs in order into one AnnotatedString, scoping each style or link to that run's
 * text only; an empty list gives an empty string, and reading theme colors is why it must be
 * composable.
 */
@Composable
private fun toAnnotated(
    runs: List<SummaryRun>,
    onOpenWikiPage: (String) -> Unit,
    onSeekVideo: ((Int) -> Unit)?,
): AnnotatedString {
    val c = JiLiuTheme.colors
    // One style is shared by URL, page and timestamp links so every tappable span looks the same.
    val linkStyle = SpanStyle(color = c.primaryHover, textDecoration = TextDecoration.Underline)
    return buildAnnotatedString {
        runs.forEach { run ->
            when (run) {
                is SummaryRun.Text -> append(run.text)
                is SummaryRun.Bold -> withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append(run.text) }
                is SummaryRun.Italic -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(run.text) }
                is SummaryRun.Strike -> withStyle(
                    SpanStyle(color = c.text3, textDecoration = TextDecoration.LineThrough),
                ) { append(run.text) }
                is SummaryRun.Code -> withStyle(
                    SpanStyle(fontSize = CodeFontSize, fontFamily = FontFamily.Monospace, background = c.hover),
                ) { append(run.text) }
                is SummaryRun.Link -> withLink(LinkAnnotation.Url(run.url, TextLinkStyles(style = linkStyle))) {
                    // This text carries a Url annotation with no listener, so opening it is left
                    // to Compose's default URI handling instead of the callbacks.
                    append(run.text)
                }
                // 内部 page 引用: 可点 → onOpenWikiPage
                is SummaryRun.PageLink -> withLink(
                    LinkAnnotation.Clickable(
                        tag = run.pageId,
                        styles = TextLinkStyles(style = linkStyle),
                        linkInteractionListener = { onOpenWikiPage(run.pageId) },
                    ),
                ) { append(run.text) }
                // 时间戳: 可点 → seek 视频 (仅当提供 onSeekVideo 时)
                is SummaryRun.Timestamp -> {
                    // Without a seek callback the timestamp is plain text, with no link style and
                    // no tap target.
                    if (onSeekVideo == null) {
                        append(run.text)
                    } else {
                        // The tag encodes the seconds, for example 90 becomes "ts:90", and a tap
                        // passes the same seconds value to onSeekVideo.
                        withLink(
                            LinkAnnotation.Clickable(
                                tag = "ts:${run.seconds}",
                                styles = TextLinkStyles(style = linkStyle),
                                linkInteractionListener = { onSeekVideo(run.seconds) },
                            ),
                        ) { append(run.text) }
                    }
                }
            }
        }
    }
}
