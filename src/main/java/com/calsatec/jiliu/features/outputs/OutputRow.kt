/*
 * Renders one output card as a clickable list row. OutputRow lays out the type icon, a one-line
 * title from rowTitle and the metadata line from OutputMetaLine. metaSegments builds the metadata
 * as a head (time plus a type-specific token) and an optional tail (progress while processing,
 * otherwise the topic). OutputMetaLine joins the two with SEPARATOR and gives only the tail the
 * remaining width. Tapping the row passes the card id to onOpen.
 */
package com.calsatec.jiliu.features.outputs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.highlightedText
import com.calsatec.jiliu.designsystem.relativeTimeText
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.outputs.progress.OutputProgressUi
import com.calsatec.jiliu.features.outputs.progress.progressText
import com.calsatec.jiliu.support.durationText

/**
 * Shared by clip and border, so the fill, the touch area and the outline all follow the same
 * corners.
 */
private val RowShape = RoundedCornerShape(16.dp)
/**
 * Joins the head tokens in metaSegments and also sits before the tail in OutputMetaLine, e.g.
 * tokens "A" and "B" with tail "C" give "A · B · C".
 */
private const val SEPARATOR = " · "

/** A clickable row for one output card: type icon, title and a metadata line. */
@Composable
fun OutputRow(
    card: OutputCardUi,
    onOpen: (String) -> Unit,
    docTypeLabels: Map<String, String>,
    imageStyleLabels: Map<String, String>,
    modifier: Modifier = Modifier,
    highlightQuery: String? = null,
) {
    val c = JiLiuTheme.colors
    // Modifier order matters: clip comes before background and clickable so the fill and ripple
    // stay inside RowShape, and padding is applied last so the padded area is also tappable.
    Row(
        horizontalArrangement = Arrangement.spacedBy(13.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RowShape)
                .background(c.surface)
                .border(1.dp, c.border, RowShape)
                .clickable { onOpen(card.id) }
                .padding(horizontal = 15.dp, vertical = 14.dp),
    ) {
        OutputTypeIcon(outputType = card.outputType)
        // weight(1f) gives the text column the width left after the icon, so the title ellipsizes
        // at the row edge.
        Column(modifier = Modifier.weight(1f)) {
            val title = card.rowTitle()
            Text(
                text = highlightedText(title.text, highlightQuery),
                color = title.color,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 14.5.sp * 1.4f,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            OutputMetaLine(card, docTypeLabels, imageStyleLabels)
        }
    }
}

/** Title text and color: failed and processing states show their status label, otherwise the title or an untitled fallback. */
@Composable
fun OutputCardUi.rowTitle(): OutputRowTitle {
    val c = JiLiuTheme.colors
    // Branch order decides ties: a card that is both failed and processing shows the failed label.
    return when {
        isFailed -> OutputRowTitle(stringResource(R.string.outputs_failed), c.warnFg)
        isProcessing -> OutputRowTitle(stringResource(R.string.outputs_generating), c.text3)
        else -> OutputRowTitle(title?.takeIf { it.isNotBlank() } ?: stringResource(R.string.outputs_untitled), c.text)
    }
}

/** The metadata line: time, a contextual third token, then the trailing topic or progress. */
@Composable
fun OutputMetaLine(
    card: OutputCardUi,
    docTypeLabels: Map<String, String>,
    imageStyleLabels: Map<String, String>,
) {
    val c = JiLiuTheme.colors
    val time = relativeTimeText(card.createdAt)
    // The progress text is built only when card.progress is non-null, and metaSegments uses it
    // only while the card is processing.
    val segments = card.metaSegments(time, docTypeLabels, imageStyleLabels, progressLine = card.progress?.let { progressText(it) })
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The head has no weight and does not wrap, so it keeps its full width. An empty head is
        // skipped, and the tail then drops its separator.
        if (segments.head.isNotEmpty()) Text(text = segments.head, color = c.text3, fontSize = 12.sp, softWrap = false, maxLines = 1)
        segments.tail?.let { rest ->
            val text = if (segments.head.isNotEmpty()) SEPARATOR + rest else rest
            // weight(1f) limits the tail to the leftover space, so a long topic ellipsizes instead
            // of squeezing the head.
            Text(text = text, color = c.text3, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Builds the meta-line segments. Treats the first segment as the start of the row and the second as
 * the weighted remainder, so the topic/progress ellipsizes to the remainder (not the whole line)
 * and the separator before it is owned by [OutputMetaLine].
 */
fun OutputCardUi.metaSegments(
    time: String?,
    docTypeLabels: Map<String, String>,
    imageStyleLabels: Map<String, String>,
    progressLine: String?,
): OutputMetaSegments {
    // listOfNotNull drops a null time or type token, so separators appear only between present
    // values. If both are null, head is "".
    val head =
        listOfNotNull(
            time,
            when (outputType) {
                "doc" -> optionLabel(docType, docTypeLabels)
                "audio", "video" -> durationText(durationSeconds)
                "image" -> optionLabel(imageStyle, imageStyleLabels)
                else -> null
            },
        ).joinToString(SEPARATOR)
    // A processing card without a progress line falls back to the topic. A blank topic gives a
    // null tail, and then no tail Text is drawn.
    val tail =
        if (isProcessing && progressLine != null) progressLine else topic.takeIf { it.isNotBlank() }
    return OutputMetaSegments(head, tail)
}
