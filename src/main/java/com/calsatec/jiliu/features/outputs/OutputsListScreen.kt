/*
 * Renders a paginated outputs list inside a pull-to-refresh container, picking exactly one of four
 * views from flags in OutputsUiState: error, skeleton, empty, or the card list. The screen holds
 * no data of its own; opening, refreshing, paging and retrying all go to the caller through
 * callbacks. In the card branch a footer follows the cards and shows either a tappable load-more
 * label or a spinner.
 */
package com.calsatec.jiliu.features.outputs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuPullToRefreshBox
import com.calsatec.jiliu.designsystem.ListSkeleton
import com.calsatec.jiliu.designsystem.StateViewIcon
import com.calsatec.jiliu.designsystem.StateViewIconImage
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun OutputsListScreen(
    state: OutputsUiState,
    onOpenOutput: (String) -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The refresh indicator follows state.refreshing on its own, whichever branch below is chosen.
    JiLiuPullToRefreshBox(
        isRefreshing = state.refreshing,
        onRefresh = onRefresh,
        modifier = modifier.fillMaxSize(),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Branch order sets priority: showError beats showSkeleton, which beats showEmpty. So
            // if both showError and showSkeleton are true, only the error view appears.
            when {
                state.showError -> item {
                    // fillParentMaxSize sizes this single item to the LazyColumn viewport, so the
                    // state view fills the visible area anchored top-start.
                    Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = Alignment.TopStart) {
                        // Offline errors get the network spec and any other error gets the
                        // load-failed spec. Both send their action to onRetry.
                        StateViewContent(
                            spec = if (state.offline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                            onAction = onRetry,
                        )
                    }
                }
                state.showSkeleton -> item { ListSkeleton() }
                state.showEmpty -> item { EmptyOutputs(Modifier.fillParentMaxSize()) }
                else -> {
                    // Keys must be unique within state.cards, because LazyColumn throws on
                    // duplicate keys. Stable ids let rows keep their state when more pages are
                    // appended.
                    items(state.cards, key = { it.id }) { card ->
                        OutputRow(
                            card = card,
                            onOpen = onOpenOutput,
                            docTypeLabels = state.docTypeLabels,
                            imageStyleLabels = state.imageStyleLabels,
                        )
                    }
                    // The footer exists only in the card branch, never under the error, skeleton
                    // or empty views.
                    item {
                        ListFooter(
                            canLoadMore = state.canLoadMore,
                            waitingForMore = state.waitingForMore,
                            onLoadMore = onLoadMore,
                        )
                    }
                }
            }
        }
    }
}

@Composable
internal fun EmptyOutputs(modifier: Modifier = Modifier) {
    // The caller's modifier gives the column full height, so vertical centering works. The 40dp
    // bottom padding nudges the content slightly above centre.
    Column(
        modifier = modifier.padding(start = 24.dp, end = 24.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StateViewIconImage(StateViewIcon.Empty)
        Spacer(Modifier.height(26.dp))
        Text(
            text = stringResource(R.string.outputs_empty_title),
            color = JiLiuTheme.colors.text,
            fontSize = 16.5.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.outputs_empty_desc),
            color = JiLiuTheme.colors.text3,
            fontSize = 13.5.sp,
            textAlign = TextAlign.Center,
            lineHeight = 13.5.sp * 1.7f,
        )
    }
}

@Composable
private fun ListFooter(
    canLoadMore: Boolean,
    waitingForMore: Boolean,
    onLoadMore: () -> Unit,
) {
    // When there is nothing more to load and nothing pending, the footer takes no space at all.
    if (!canLoadMore && !waitingForMore) return
    // Paired with indication = null, this remembered source makes taps produce no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 4.dp)
                .height(44.dp)
                .then(
                    if (canLoadMore) {
                        Modifier.clickable(
                            indication = null,
                            interactionSource = interactionSource,
                            onClick = onLoadMore,
                        )
                    } else {
                        Modifier
                    },
                ),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner shows only when canLoadMore is false, which after the early return means
        // waitingForMore is true. If both flags are true, the label shows instead.
        if (!canLoadMore) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = JiLiuTheme.colors.text3,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = stringResource(R.string.outputs_load_more),
                color = JiLiuTheme.colors.text2,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
