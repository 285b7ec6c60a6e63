/*
 * Renders the knowledge-base graph preview card: a fixed-height bordered box with a title and
 * legend along the top, a padded content area, an expand button at the bottom right, and a caption
 * line below. The content area shows one of four things chosen from the UI state flags: an error
 * notice with retry, a skeleton, an empty notice, or a TransformableGraph with gestures turned
 * off. Each overlay reports its bounds through graphOverlayBounds, measured against the content
 * area's captured layout coordinates, into its own state variable. Those bounds are gathered into
 * reservedAreas and handed to the graph.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Passed to TransformableGraph as its enterScale, maxScale and minScale for this embedded preview.
 */
private const val CARD_ENTER_SCALE = 0.5f
private const val CARD_MAX_SCALE = 3.5f
private const val CARD_MIN_SCALE = 0.6f
private val CardShape = RoundedCornerShape(16.dp)
private val CardHeight = 240.dp
/**
 * The title line height is derived from this size: 12.5sp * 1.2 = 15sp.
 */
private val TITLE_FONT_SIZE = 12.5.sp
private val ExpandButtonShape = RoundedCornerShape(9.dp)

@Composable
internal fun KnowledgeBaseGraphCard(
    state: KnowledgeBaseGraphUiState,
    onOpenNode: (String) -> Unit,
    onRetry: () -> Unit,
    onExpand: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // 画布区域的布局坐标，标题、图例与展开按钮的占用区域都依据它换算。
    var cardCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // 标题、图例与展开按钮各自占用的区域，交给图谱作为保留区。
    var titleArea by remember { mutableStateOf<GraphReservedArea?>(null) }
    var legendArea by remember { mutableStateOf<GraphReservedArea?>(null) }
    var expandArea by remember { mutableStateOf<GraphReservedArea?>(null) }
    // Keyed on the three areas, so the list is rebuilt only when one of them changes, and the
    // graph receives the same list object otherwise. Areas that are still null are dropped, so the
    // list holds zero to three entries.
    val reservedAreas = remember(titleArea, legendArea, expandArea) {
        listOfNotNull(titleArea, legendArea, expandArea)
    }
    val colors = JiLiuTheme.colors
    Column(modifier = modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(CardHeight)
                .clip(CardShape)
                .background(colors.surface)
                .border(1.dp, colors.border, CardShape),
        ) {
            // 标题与图例同处顶部一行：左端标题、右端图例。
            Text(
                text = stringResource(R.string.kb_detail_graph_title),
                style = GraphOverlayTextStyle,
                color = colors.text3,
                fontSize = TITLE_FONT_SIZE,
                lineHeight = TITLE_FONT_SIZE * 1.2f,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 16.dp, top = 14.dp)
                    .graphOverlayBounds(cardCoordinates) { titleArea = it },
            )
            // The legend is pinned to the top-right of the card, on the same row as the title.
            GraphLegend(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 11.dp, end = 13.dp)
                    .graphOverlayBounds(cardCoordinates) { legendArea = it },
            )
            // The content area, whose coordinates are the reference frame for every overlay's
            // reserved bounds.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    // 顶部留出 38dp 给标题与图例。
                    .padding(start = 16.dp, end = 16.dp, top = 38.dp, bottom = 16.dp)
                    .onGloballyPositioned { coordinates ->
                        // 只在坐标对象变化时更新，避免多余的重组。
                        if (cardCoordinates !== coordinates) cardCoordinates = coordinates
                    },
            ) {
                // Branch order sets priority. An error wins over the skeleton, and the skeleton
                // wins over empty. For example, with showError and showSkeleton both true, the
                // error notice is shown.
                when {
                    // Both error variants offer retry. Only the message differs, chosen by
                    // state.offline.
                    state.showError -> {
                        GraphNotice(
                            text = stringResource(
                                if (state.offline) {
                                    R.string.kb_detail_graph_offline
                                } else {
                                    R.string.kb_detail_graph_failed
                                },
                            ),
                            onRetry = onRetry,
                        )
                    }
                    state.showSkeleton -> GraphSkeleton()
                    // The empty notice passes a null onRetry, so no retry action is given.
                    state.showEmpty -> GraphNotice(
                        text = stringResource(R.string.kb_detail_graph_empty),
                        onRetry = null,
                    )
                    else -> TransformableGraph(
                        state = state,
                        onOpenNode = onOpenNode,
                        minScale = CARD_MIN_SCALE,
                        maxScale = CARD_MAX_SCALE,
                        fitOnFirstLayout = true,
                        gesturesEnabled = false,
                        enterScale = CARD_ENTER_SCALE,
                        reservedAreas = reservedAreas,
                    )
                }
            }
            // Repeats the non-graph conditions of the when above, so the expand button is composed
            // only while the graph itself is shown.
            if (
                !state.showError &&
                    !state.showSkeleton &&
                    !state.showEmpty
            ) {
                ExpandGraphButton(
                    onClick = onExpand,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 12.dp, bottom = 12.dp)
                        .graphOverlayBounds(cardCoordinates) { expandArea = it },
                )
            }
        }
        // The caption under the card switches to the truncated message whenever state.truncated is
        // set.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(
                if (state.truncated) {
                    R.string.kb_detail_graph_truncated
                } else {
                    R.string.kb_detail_graph_caption
                },
            ),
            modifier = Modifier.fillMaxWidth(),
            color = colors.text3,
            fontSize = 11.5.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A 30dp square button with a rounded border. It is clickable with indication set to null, so no
 * press effect is drawn. Its string label is exposed as the accessibility content description
 * because the icon is drawn, not text.
 */
@Composable
private fun ExpandGraphButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    val label = stringResource(R.string.kb_detail_graph_expand)
    // Remembered so the same interaction source survives recomposition. The clickable overload
    // that takes an explicit indication also requires one.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(ExpandButtonShape)
            .background(colors.surface)
            .border(1.dp, colors.border, ExpandButtonShape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        val iconColor = colors.text2
        // 两两对称的四个 L 形角标，语义为"展开 / 放大查看"。
        Canvas(modifier = Modifier.size(15.dp)) {
            // The icon is authored in a 24-unit square and scaled to the canvas width. For
            // example, a 15dp canvas at density 2 is 30px wide, giving scale 1.25 and a 2.5px
            // stroke.
            val scale = size.width / 24f
            val stroke = Stroke(
                width = 2f * scale,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            )
            // Each corner has three points: the end of the vertical arm, the corner vertex, and
            // the end of the horizontal arm. Every arm is 5 units long, and the four corners
            // mirror each other across the centre.
            val corners = listOf(
                listOf(Offset(4f, 9f), Offset(4f, 4f), Offset(9f, 4f)),
                listOf(Offset(20f, 9f), Offset(20f, 4f), Offset(15f, 4f)),
                listOf(Offset(4f, 15f), Offset(4f, 20f), Offset(9f, 20f)),
                listOf(Offset(20f, 15f), Offset(20f, 20f), Offset(15f, 20f)),
            )
            // A fresh path per corner, so the four L shapes are drawn as separate stroked
            // polylines and are never joined to one another.
            corners.forEach { points ->
                val path = Path()
                path.moveTo(points[0].x * scale, points[0].y * scale)
                points.drop(1).forEach { path.lineTo(it.x * scale, it.y * scale) }
                // Drawn with the Stroke style, so only the outline is painted. Round caps and
                // joins soften the arm ends and the corner vertex.
                drawPath(path = path, color = iconColor, style = stroke)
            }
        }
    }
}
