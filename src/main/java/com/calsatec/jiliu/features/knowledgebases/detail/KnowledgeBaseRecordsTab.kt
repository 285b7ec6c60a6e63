/*
 * Renders a knowledge base's records tab as one scrolling list: a graph card first, then a header
 * with the record count, then a body picked from the records state. All data and actions come in
 * through parameters, and the list keeps no state of its own beyond the load-more row's
 * interaction source. The error view wins over the skeleton, and the record rows with their
 * load-more footer appear only when neither flag is set.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.ListSkeleton
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
internal fun KnowledgeBaseRecordsTab(
    state: KnowledgeBaseRecordsUiState,
    graphState: KnowledgeBaseGraphUiState,
    recordCount: Int,
    onOpenRecord: (recordId: String) -> Unit,
    onOpenGraphNode: (pageId: String) -> Unit,
    onExpandGraph: () -> Unit,
    onRetry: () -> Unit,
    onRetryGraph: () -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = ContentPadding,
    ) {
        item {
            KnowledgeBaseGraphCard(
                state = graphState,
                onOpenNode = onOpenGraphNode,
                onRetry = onRetryGraph,
                onExpand = onExpandGraph,
            )
        }
        item {
            Text(
                text = stringResource(R.string.kb_detail_records_title, recordCount),
                color = colors.text3,
                fontSize = 13.5.sp,
                modifier = Modifier.padding(top = 20.dp, bottom = 2.dp),
            )
        }

        when {
            // Checked before showSkeleton, so the error view shows even if both flags are true;
            // offline selects the network spec, and any other failure selects the load-failed
            // spec, with both retrying through onRetry.
            state.showError -> item {
                // Lazy list items get unbounded height, so a fixed height gives the state view a
                // set area.
                Box(
                    modifier = Modifier.fillMaxWidth().height(StateViewHeight),
                ) {
                    StateViewContent(
                        spec = if (state.offline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                        onAction = onRetry,
                    )
                }
            }

            state.showSkeleton -> item {
                ListSkeleton(cardCount = SKELETON_ROWS)
            }

            else -> {
                // Rows are keyed by record id so they keep their identity when the list changes;
                // ids must be unique, since a lazy list rejects duplicate keys.
                items(
                    items = state.records,
                    key = { record -> record.id },
                ) { record ->
                    KnowledgeBaseRecordRow(record = record, onOpen = onOpenRecord)
                }
                // The footer is always added after the rows, and LoadMoreRow itself decides
                // whether anything is drawn.
                item {
                    LoadMoreRow(
                        hasMore = state.hasMore,
                        loading = state.loadingMore,
                        onLoadMore = onLoadMore,
                    )
                }
            }
        }
    }
}

@Composable
private fun LoadMoreRow(
    hasMore: Boolean,
    loading: Boolean,
    onLoadMore: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Hidden only when there is nothing more and no load is running; a load still in progress
    // keeps the row visible even if hasMore is false.
    if (!hasMore && !loading) return
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .height(44.dp)
            .then(
                if (loading) {
                    // No click handler while loading, so taps during a fetch cannot call
                    // onLoadMore again.
                    Modifier
                } else {
                    // indication = null drops the ripple, and the remembered interaction source
                    // stays the same object across recompositions.
                    Modifier.clickable(interactionSource = interaction, indication = null, onClick = onLoadMore)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(
                if (loading) R.string.kb_detail_loading_more else R.string.records_load_more,
            ),
            color = if (loading) colors.text3 else colors.text2,
            fontSize = 13.5.sp,
            fontWeight = if (loading) FontWeight.Normal else FontWeight.Medium,
        )
    }
}

private val ContentPadding = PaddingValues(
    start = 22.dp,
    top = 14.dp,
    end = 22.dp,
    bottom = 40.dp,
)

/**
 * Number of placeholder cards shown before the first page of records arrives.
 */
private const val SKELETON_ROWS = 4

private val StateViewHeight = 360.dp
