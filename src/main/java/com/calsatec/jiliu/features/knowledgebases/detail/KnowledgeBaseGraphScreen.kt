/*
 * Shows a knowledge base graph full screen, under a top bar, with content chosen from the view
 * model's collected UI state: an error notice with retry, a loading skeleton, a zoomable graph or
 * an empty notice. The canvas Box records its own layout coordinates. The legend and caption
 * overlays pass those coordinates to graphOverlayBounds and store the areas it reports. Those
 * areas are handed to TransformableGraph as reserved areas.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Zoom limits passed to TransformableGraph as its minimum and maximum scale on this screen.
 */
private const val FULL_MIN_SCALE = 0.5f
private const val FULL_MAX_SCALE = 4f

@Composable
fun KnowledgeBaseGraphScreen(
    onBack: () -> Unit,
    onOpenNode: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: KnowledgeBaseGraphViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = JiLiuTheme.colors
    // Stays null until the canvas Box is first positioned; both overlays read it when reporting
    // their bounds.
    var canvasBounds by remember { mutableStateOf<LayoutCoordinates?>(null) }
    var topBounds by remember { mutableStateOf<GraphReservedArea?>(null) }
    var captionBounds by remember { mutableStateOf<GraphReservedArea?>(null) }
    // Keyed on both bounds, so the list is rebuilt only when one changes. Nulls are dropped, so it
    // holds zero, one or two areas depending on which overlays have reported.
    val reserved = remember(topBounds, captionBounds) {
        listOfNotNull(topBounds, captionBounds)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SecondaryTopBar(title = stringResource(R.string.kb_detail_graph_title), onBack = onBack)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.surface)
                .onGloballyPositioned { if (canvasBounds != it) canvasBounds = it },
            contentAlignment = Alignment.TopStart,
        ) {
            // Branch order sets priority: an error wins over the skeleton, and the graph appears
            // only when there is no error, no skeleton and no empty flag.
            when {
                // The offline flag picks the offline message instead of the generic failure one;
                // retry calls the view model's load.
                state.showError -> GraphNotice(
                    text = stringResource(
                        if (state.offline) R.string.kb_detail_graph_offline else R.string.kb_detail_graph_failed,
                    ),
                    onRetry = viewModel::load,
                )
                state.showSkeleton -> GraphSkeleton()
                !state.showEmpty -> TransformableGraph(
                    state = state,
                    onOpenNode = onOpenNode,
                    minScale = FULL_MIN_SCALE,
                    maxScale = FULL_MAX_SCALE,
                    reservedAreas = reserved,
                )
                else -> GraphNotice(text = stringResource(R.string.kb_detail_graph_empty), onRetry = null)
            }

            // Declared after the content, so it is drawn on top of the graph; its reported area
            // becomes the top reserved area.
            GraphLegend(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 10.dp)
                    .graphOverlayBounds(canvasBounds) { topBounds = it },
                spacing = 6.dp,
                fontSize = 11.sp,
                chipPadding = 9.dp,
            )

            // Shows the truncated message instead of the normal caption when the state is
            // truncated; its reported area becomes the bottom reserved area.
            Text(
                text = stringResource(
                    if (state.truncated) R.string.kb_detail_graph_truncated else R.string.kb_detail_graph_caption,
                ),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 24.dp, bottom = 22.dp)
                    .graphOverlayBounds(canvasBounds) { captionBounds = it },
                color = colors.text3,
                fontSize = 11.5.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
