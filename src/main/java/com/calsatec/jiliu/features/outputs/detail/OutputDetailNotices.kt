/*
 * Renders the status panels and secondary pieces of the output detail screen from an
 * OutputDetailUiState. ProcessingPage and FailedPage each choose a title and body string and pass
 * them to CenteredStatusPage, which centres them on screen but still scrolls when the text is
 * taller than the screen. BodyOrNotice shows the caller's content only for supported output types.
 * metaText joins metadata segments into one line, which MetaLine displays. CitedPagesSection lists
 * cited Wiki pages and reports each tap through the callback with the page id.
 */
package com.calsatec.jiliu.features.outputs.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.relativeTimeText
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.outputs.OutputFailureLabels
import com.calsatec.jiliu.features.outputs.optionLabel
import com.calsatec.jiliu.features.outputs.progress.progressText
import com.calsatec.jiliu.features.wiki.WikiPageTypeChip

/** Separator between metadata segments. */
private const val SEPARATOR = " · "

/** Shape of the cited-pages card. */
private val CitedCardShape = RoundedCornerShape(14.dp)

/** Centred progress panel shown while the output is being generated. */
@Composable
internal fun ProcessingPage(state: OutputDetailUiState) {
    val title = stringResource(R.string.outputs_generating)
    // Show the reported progress when there is any, otherwise the generic body.
    val progress = state.progress
    // A null progress falls through to the generic processing body.
    val body =
        progress?.let { progressText(it) }
            ?: stringResource(R.string.output_detail_processing_body)
    CenteredStatusPage(title = title, body = body)
}

/** Centred error panel shown when generation failed. */
@Composable
internal fun FailedPage(state: OutputDetailUiState) {
    // A missing knowledge base id becomes its own flag, so the failure body can differ for outputs
    // that have no knowledge base.
    val noKnowledgeBase = state.knowledgeBaseId == null
    // Keyed on both inputs, so the label lookup reruns only when the failure code or the flag
    // changes; the chosen resource is then formatted with state.topic as its argument.
    val bodyRes = remember(state.failureCode, noKnowledgeBase) {
        OutputFailureLabels.bodyRes(state.failureCode, noKnowledgeBase)
    }
    CenteredStatusPage(
        title = stringResource(R.string.output_detail_failed_title),
        body = stringResource(bodyRes, state.topic),
    )
}

/** A vertically+horizontally centred title/body panel used for processing/failed states. */
@Composable
private fun CenteredStatusPage(title: String, body: String) {
    val colors = JiLiuTheme.colors
    // BoxWithConstraints supplies maxHeight, so the column can be made at least as tall as the
    // available space.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // heightIn(min = maxHeight) placed after verticalScroll lets CenterVertically centre short
        // text on the screen, while longer text grows past that height and scrolls. The padding
        // sits inside that minimum, so the content area is maxHeight − 60dp, and its centre lies
        // 30dp above the screen's centre.
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .heightIn(min = maxHeight)
                .padding(start = 32.dp, end = 32.dp, bottom = 60.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                title,
                color = colors.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Text(
                body,
                color = colors.text3,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 13.sp * 1.6f,
            )
        }
    }
}

/**
 * The reached-state body, or the "unsupported" notice for output types other
 * than `doc` and `image`.
 */
@Composable
internal fun BodyOrNotice(state: OutputDetailUiState, content: @Composable () -> Unit) {
    // Only the exact strings "doc" and "image" render the content; any other value shows the
    // unsupported notice instead.
    if (state.outputType == "doc" || state.outputType == "image") {
        content()
    } else {
        Text(
            stringResource(R.string.output_detail_unsupported),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 24.dp),
            color = JiLiuTheme.colors.text2,
            fontSize = 14.sp,
            lineHeight = 14.sp * 1.6f,
        )
    }
}

/** The output's title, falling back to the localised "untitled" string. */
@Composable
internal fun OutputDetailUiState.displayTitle(): String =
    title?.takeIf { it.isNotBlank() } ?: stringResource(R.string.outputs_untitled)

/** A single-line, ellipsised secondary-text row. */
@Composable
internal fun MetaLine(state: OutputDetailUiState, labels: Map<String, String>, optionKey: String?) {
    // A single line with ellipsis keeps the row one line high however long the topic is.
    Text(
        metaText(state, labels, optionKey),
        color = JiLiuTheme.colors.text3,
        fontSize = 13.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * The secondary-text line: "relative time · option label · topic", with any
 * missing or blank part dropped.
 */
@Composable
internal fun metaText(
    state: OutputDetailUiState,
    labels: Map<String, String>,
    optionKey: String?,
): String {
    // listOfNotNull drops segments that come back null, and takeIf drops a blank topic. For
    // example, a time text "2h ago", no option label and topic "Rivers" join to "2h ago · Rivers".
    return listOfNotNull(
        relativeTimeText(state.createdAt),
        optionLabel(optionKey, labels),
        state.topic.takeIf { it.isNotBlank() },
    ).joinToString(SEPARATOR)
}

/** Cited-pages header + card of tappable Wiki-page rows. */
@Composable
internal fun CitedPagesSection(
    pages: List<CitedPageUi>,
    onOpenWikiPage: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list emits nothing, not even the header.
    if (pages.isEmpty()) return
    val colors = JiLiuTheme.colors
    Column(modifier.fillMaxWidth()) {
        Text(
            stringResource(R.string.output_detail_cited_title),
            modifier = Modifier.padding(start = 2.dp, end = 2.dp, bottom = 10.dp),
            color = colors.text3,
            fontSize = 13.sp,
        )
        // clip comes before background, so the surface colour is cut to the rounded corners; the
        // border is drawn with the same shape.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(CitedCardShape)
                .background(colors.surface)
                .border(1.dp, colors.border, CitedCardShape),
        ) {
            // A divider goes before every row except the first, so n pages get n − 1 dividers.
            pages.forEachIndexed { index, page ->
                if (index > 0) {
                    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.border))
                }
                // One row: type chip · title · a chevron.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clickable(onClick = { onOpenWikiPage(page.pageId) })
                        .padding(start = 16.dp, end = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    WikiPageTypeChip(pageType = page.pageType, fontSize = 11.sp)
                    // weight(1f) gives the title the width left between the chip and the chevron,
                    // and a long title is ellipsised there.
                    Text(
                        page.title,
                        modifier = Modifier.weight(1f),
                        color = colors.text,
                        fontSize = 15.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Trailing chevron.
                    Text("›", color = colors.text3, fontSize = 18.sp, lineHeight = 18.sp)
                }
            }
        }
    }
}
