/*
 * Renders a chat message's markdown in Compose. The string is parsed into a list of SummaryBlock
 * values, and each block is drawn by a branch for its type, with a top gap chosen by that type.
 * Inline runs are turned into an AnnotatedString with styles and link annotations. While
 * streaming, a blinking cursor follows the last block: inside the text for a paragraph, as a
 * separate bar below any other block, or on its own when there are no blocks. Both cursor forms
 * get their blink from one shared alpha helper.
 */
package com.calsatec.jiliu.features.chat

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.markdown.MarkdownCodeBlock
import com.calsatec.jiliu.features.markdown.MarkdownDivider
import com.calsatec.jiliu.features.markdown.MarkdownQuote
import com.calsatec.jiliu.features.markdown.MarkdownTable
import com.calsatec.jiliu.features.markdown.SummaryBlock
import com.calsatec.jiliu.features.markdown.SummaryBlockView
import com.calsatec.jiliu.features.markdown.SummaryMarkdownParser
import com.calsatec.jiliu.features.markdown.SummaryRun

private val BODY_SIZE = 14.5.sp
/**
 * Line height is 1.7 times the body size: 14.5sp * 1.7 = 24.65sp.
 */
private val BODY_LINE_HEIGHT = BODY_SIZE * 1.7f
private val CODE_SIZE = 12.5.sp
private val TABLE_SIZE = 13.5.sp
private val LIST_INDENT = 12.dp
private val CURSOR_WIDTH = 2.dp
/**
 * The sp value is turned straight into dp, so the standalone cursor ignores the font scale: 14.5 *
 * 0.95 = 13.775dp. CURSOR_HEIGHT_EM is a const, so its value is inlined here even though it is
 * declared further down.
 */
private val CURSOR_HEIGHT = BODY_SIZE.value.dp * CURSOR_HEIGHT_EM
private val CURSOR_GAP = 3.dp
/**
 * The inline placeholder width is in sp, so it scales with the text; the 2dp bar is drawn at its
 * right end, which leaves a small gap after the last character.
 */
private val CURSOR_INLINE_WIDTH_SP = 5.sp
private const val CURSOR_ID = "chat-stream-cursor"
/**
 * A single space is the alternate text for the cursor placeholder.
 */
private const val CURSOR_ALT = " "
private const val CURSOR_HEIGHT_EM = 0.95f
/**
 * One full blink cycle in milliseconds: half of it visible and half of it hidden.
 */
private const val CURSOR_BLINK_MILLIS = 1_000

/**
 * 聊天消息的简化 Markdown 渲染器。
 *
 * [streaming] 为 true 时,在最后一个块末尾显示闪烁光标;内容为空时单独显示光标。
 */
@Composable
fun ChatMarkdownView(
    markdown: String,
    onOpenWikiPage: (String) -> Unit,
    modifier: Modifier = Modifier,
    streaming: Boolean = false,
) {
    // The string is parsed again only when it changes; while streaming, each new chunk is a new
    // string and causes a full parse.
    val blocks = remember(markdown) { SummaryMarkdownParser.parse(markdown) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The first block gets no top padding. Each later block takes its gap from its own type,
        // not from the block before it.
        blocks.forEachIndexed { index, block ->
            val topPadding = if (index == 0) 0.dp else topGap(block)
            val isLastBlock = index == blocks.lastIndex
            ChatMarkdownBlock(
                block = block,
                topPadding = topPadding,
                onOpenWikiPage = onOpenWikiPage,
                showCursor = streaming && isLastBlock,
            )
        }
        // This covers an empty message, for example before the first chunk arrives, where only the
        // cursor is shown.
        if (streaming && blocks.isEmpty()) StreamingCursor()
    }
}

/**
 * Chooses the composable for one block and passes the top padding through its modifier. When
 * showCursor is set, it places the cursor either inside the paragraph text or below the block.
 */
@Composable
private fun ChatMarkdownBlock(
    block: SummaryBlock,
    topPadding: Dp,
    onOpenWikiPage: (String) -> Unit,
    showCursor: Boolean = false,
) {
    val colors = JiLiuTheme.colors
    val modifier = Modifier.padding(top = topPadding)
    when (block) {
        is SummaryBlock.Heading -> {
            // The heading line height is 1.5 times its size, so level 1 gives 17 * 1.5 = 25.5sp.
            Text(
                text = block.runs.toAnnotated(onOpenWikiPage),
                modifier = modifier,
                color = colors.text,
                fontSize = block.level.headingSize(),
                fontWeight = FontWeight.SemiBold,
                lineHeight = block.level.headingSize() * 1.5f,
            )
        }
        is SummaryBlock.Paragraph -> {
            // Only paragraphs embed the cursor inline. toAnnotated appends a placeholder whose id
            // must match the key in inlineContent.
            Text(
                text = block.runs.toAnnotated(onOpenWikiPage, showCursor),
                modifier = modifier,
                color = colors.text,
                fontSize = BODY_SIZE,
                lineHeight = BODY_LINE_HEIGHT,
                inlineContent = if (showCursor) {
                    // The key CURSOR_ID matches the id that toAnnotated appends; without this
                    // entry the placeholder would have nothing to draw.
                    mapOf(CURSOR_ID to cursorInlineContent())
                } else {
                    emptyMap()
                },
            )
        }
        is SummaryBlock.BulletItem -> {
            ListItemRow(
                marker = "•",
                runs = block.runs,
                level = block.level,
                onOpenWikiPage = onOpenWikiPage,
                modifier = modifier,
            )
        }
        is SummaryBlock.OrderedItem -> {
            // The marker uses the number stored by the parser, for example 3 becomes "3.".
            ListItemRow(
                marker = "${block.number}.",
                runs = block.runs,
                level = block.level,
                onOpenWikiPage = onOpenWikiPage,
                modifier = modifier,
            )
        }
        is SummaryBlock.CodeBlock -> {
            // Code blocks carry raw text rather than runs, so they get no styling and no links.
            MarkdownCodeBlock(
                text = block.text,
                fontSize = CODE_SIZE,
                modifier = modifier,
            )
        }
        is SummaryBlock.Quote -> {
            MarkdownQuote(
                text = block.runs.toAnnotated(onOpenWikiPage),
                fontSize = BODY_SIZE,
                lineHeight = BODY_LINE_HEIGHT,
                modifier = modifier,
            )
        }
        // Divider is matched without "is" because it is a single object.
        SummaryBlock.Divider -> {
            MarkdownDivider(modifier = modifier)
        }
        is SummaryBlock.Table -> {
            // Each header cell and each cell in every row is converted separately, so table cells
            // keep bold text and links.
            MarkdownTable(
                header = block.header.map { it.runs.toAnnotated(onOpenWikiPage) },
                rows = block.rows.map { row -> row.map { it.runs.toAnnotated(onOpenWikiPage) } },
                fontSize = TABLE_SIZE,
                modifier = modifier,
            )
        }
        is SummaryBlock.Figure -> {
            // Figures are handed to SummaryBlockView together with the page callback.
            SummaryBlockView(block, onOpenWikiPage)
        }
    }
    // For a last block that is not a paragraph, the cursor is drawn as its own bar 4dp below the
    // block, because those composables take no inline content here.
    if (showCursor && block !is SummaryBlock.Paragraph) {
        StreamingCursor(modifier = Modifier.padding(top = 4.dp))
    }
}

/**
 * The standalone bar is 3dp from the start and 2dp by 13.775dp in size. Its alpha is read inside
 * the graphicsLayer block, so each blink redraws only the layer and does not recompose.
 */
@Composable
private fun StreamingCursor(modifier: Modifier = Modifier) {
    val colors = JiLiuTheme.colors
    val cursorAlpha = rememberCursorAlpha()
    Box(
        modifier = modifier
            .padding(start = CURSOR_GAP)
            .size(width = CURSOR_WIDTH, height = CURSOR_HEIGHT)
            .graphicsLayer { alpha = cursorAlpha.value }
            .background(colors.primary),
    )
}

/**
 * A composable because it reads the theme colors. The placeholder is 5sp wide and 14.5 * 0.95 =
 * 13.775sp high, aligned to the text bottom, and the bar fills that height at the right end. The
 * content lambda calls rememberCursorAlpha itself, so the inline cursor runs its own transition.
 */
@Composable
private fun cursorInlineContent(): InlineTextContent {
    val colors = JiLiuTheme.colors
    return InlineTextContent(
        Placeholder(
            width = CURSOR_INLINE_WIDTH_SP,
            height = BODY_SIZE * CURSOR_HEIGHT_EM,
            placeholderVerticalAlign = PlaceholderVerticalAlign.TextBottom,
        ),
    ) {
        val cursorAlpha = rememberCursorAlpha()
        Box(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .width(CURSOR_WIDTH)
                    .graphicsLayer { alpha = cursorAlpha.value }
                    .background(colors.primary),
            )
        }
    }
}

/** 光标透明度:半个周期全显、半个周期全隐,硬切换闪烁。 */
@Composable
private fun rememberCursorAlpha(): State<Float> {
    // This transition never ends; it stops only when the caller leaves the composition.
    val transition = rememberInfiniteTransition(label = "chat-cursor")
    return transition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // With hard keyframes, alpha holds at 1 up to 499ms, drops to 0 at 500ms and holds
                // until 999ms. The only interpolation is over that single millisecond, so the
                // cursor switches rather than fades.
                durationMillis = CURSOR_BLINK_MILLIS
                1f at 0
                1f at 499
                0f at 500
                0f at 999
            },
        ),
        label = "chat-cursor-alpha",
    )
}

/**
 * Indents by 12dp times the level, so level 0 has no indent and level 2 has 24dp. The marker and
 * the text are separate Texts, so wrapped lines line up with the text start rather than under the
 * marker.
 */
@Composable
private fun ListItemRow(
    marker: String,
    runs: List<SummaryRun>,
    level: Int,
    onOpenWikiPage: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    Row(
        modifier = modifier.padding(start = LIST_INDENT * level),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The marker uses the muted text3 color, like struck-through text.
        Text(
            text = marker,
            color = colors.text3,
            fontSize = BODY_SIZE,
            lineHeight = BODY_LINE_HEIGHT,
        )
        Text(
            text = runs.toAnnotated(onOpenWikiPage),
            color = colors.text,
            fontSize = BODY_SIZE,
            lineHeight = BODY_LINE_HEIGHT,
        )
    }
}

/** 行内容 -> AnnotatedString;页面内链与外链用 primaryHover + 下划线,页面内链点击时回调 [onOpenWikiPage]。 */
@Composable
private fun List<SummaryRun>.toAnnotated(
    onOpenWikiPage: (String) -> Unit,
    withStreamingCursor: Boolean = false,
): AnnotatedString {
    // Runs are appended in their list order, and each style covers only the text of its own run.
    val colors = JiLiuTheme.colors
    return buildAnnotatedString {
        for (run in this@toAnnotated) {
            when (run) {
                is SummaryRun.Text -> append(run.text)
                is SummaryRun.Bold -> withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append(run.text) }
                is SummaryRun.Italic -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(run.text) }
                is SummaryRun.Strike -> withStyle(
                    SpanStyle(textDecoration = TextDecoration.LineThrough, color = colors.text3),
                ) { append(run.text) }
                is SummaryRun.Code -> withStyle(
                    SpanStyle(fontFamily = FontFamily.Monospace, background = colors.hover, fontSize = CODE_SIZE),
                ) { append(run.text) }
                is SummaryRun.Link -> {
                    val style = TextLinkStyles(SpanStyle(color = colors.primaryHover, textDecoration = TextDecoration.Underline))
                    // A Url annotation with no listener is opened by Compose through the platform
                    // URI handler, not through onOpenWikiPage.
                    withLink(LinkAnnotation.Url(run.url, styles = style)) { append(run.text) }
                }
                is SummaryRun.PageLink -> {
                    val style = TextLinkStyles(SpanStyle(color = colors.primaryHover, textDecoration = TextDecoration.Underline))
                    // The page id also serves as the link tag.
                    val pageId = run.pageId
                    // Keyed on the callback and the run, so the listener is rebuilt only when
                    // either one changes.
                    val listener = remember(onOpenWikiPage, run) {
                        LinkInteractionListener { onOpenWikiPage(run.pageId) }
                    }
                    withLink(
                        LinkAnnotation.Clickable(
                            tag = pageId,
                            styles = style,
                            linkInteractionListener = listener,
                        ),
                    ) { append(run.text) }
                }
                is SummaryRun.Timestamp -> append(run.text)
            }
        }
        // The cursor placeholder is appended after every run, so it sits right after the last
        // character.
        if (withStreamingCursor) {
            appendInlineContent(CURSOR_ID, CURSOR_ALT)
        }
    }
}

/**
 * The gap comes from the type of the block it sits above: for example, a heading after a paragraph
 * gets 14dp, and a list item after a heading gets 4dp.
 */
private fun topGap(block: SummaryBlock): Dp = when (block) {
    is SummaryBlock.Heading -> 14.dp
    is SummaryBlock.OrderedItem, is SummaryBlock.BulletItem -> 4.dp
    is SummaryBlock.Paragraph -> 8.dp
    is SummaryBlock.CodeBlock, is SummaryBlock.Table, is SummaryBlock.Quote -> 10.dp
    SummaryBlock.Divider -> 12.dp
    is SummaryBlock.Figure -> 8.dp
}

/**
 * Levels 1 to 3 shrink by 1sp each; level 4 and above fall back to the 14.5sp body size, so they
 * differ from body text only by weight.
 */
private fun Int.headingSize(): TextUnit = when (this) {
    1 -> 17.sp
    2 -> 16.sp
    3 -> 15.sp
    else -> BODY_SIZE
}
