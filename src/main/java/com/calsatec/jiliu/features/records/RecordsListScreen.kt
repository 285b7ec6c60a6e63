/*
 * Renders the records feed inside a pull-to-refresh container and requests the next page as the
 * user scrolls near the end. RecordsListScreen reads flags from RecordsListUiState to show exactly
 * one of four views: an error view, a loading spinner, an empty view or the content list. It
 * passes user actions on to the caller's callbacks. In content mode, uploads come before record
 * cards, and a footer at the end shows paging progress. isNearEnd and LOAD_MORE_AHEAD decide when
 * onLoadMore fires.
 */
package com.calsatec.jiliu.features.records

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuPullToRefreshBox
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 记录列表：支持下拉刷新，滚动接近底部时加载更多。
 */
@Composable
fun RecordsListScreen(
    state: RecordsListUiState,
    listState: LazyListState,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onPickKnowledgeBase: (String) -> Unit,
    onOpenRecord: (String) -> Unit,
    onCancelUpload: (String) -> Unit,
    onRetryUpload: (String) -> Unit,
    onDiscardUpload: (String) -> Unit,
    onDeleteRecord: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // derivedStateOf reduces every scroll frame to one Boolean, so readers react only when the
    // threshold is crossed, not on each scroll step.
    val shouldLoadMore by remember(listState) { derivedStateOf { listState.isNearEnd() } }
    // The effect restarts only when a key changes, so a steady true/true pair calls onLoadMore
    // once. After that, shouldLoadMore must fall and rise again, or canLoadMore must change,
    // before the next call.
    LaunchedEffect(shouldLoadMore, state.canLoadMore) {
        if (shouldLoadMore && state.canLoadMore) onLoadMore()
    }

    JiLiuPullToRefreshBox(
        isRefreshing = state.refreshing,
        onRefresh = onRefresh,
        modifier = modifier.fillMaxSize(),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 120.dp),
        ) {
            // Only the first true flag applies, so an error hides the skeleton and empty views
            // even if those flags are also set.
            when {
                state.showError -> {
                    item {
                        // A single item sized to the viewport lets the state view fill the screen
                        // inside the scrolling list.
                        Box(Modifier.fillParentMaxSize()) {
                            StateViewContent(
                                if (state.offline) StateViewSpecs.network()
                                else StateViewSpecs.loadFailed(),
                                onRetry,
                            )
                        }
                    }
                }

                state.showSkeleton -> item {
                    Box(Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                state.showEmpty -> item { EmptyFeed(Modifier.fillParentMaxSize()) }

                else -> {
                    // The upload- prefix keeps upload keys from colliding with card ids.
                    // LazyColumn throws on duplicate keys, so ids must also be unique within each
                    // list.
                    items(state.uploads, key = { "upload-${it.id}" }) { upload ->
                        UploadCard(
                            task = upload,
                            onCancel = onCancelUpload,
                            onRetry = onRetryUpload,
                            onDiscard = onDiscardUpload,
                        )
                    }
                    items(state.cards, key = { it.id }) { card ->
                        RecordCard(
                            card = card,
                            onPickKnowledgeBase = onPickKnowledgeBase,
                            onOpen = onOpenRecord,
                            onDeleteFailed = onDeleteRecord,
                        )
                    }
                    // The footer is always emitted, even when it draws nothing, so isNearEnd
                    // counts it in totalItemsCount.
                    item {
                        ListFooter(
                            canLoadMore = state.canLoadMore,
                            waitingForMore = state.waitingForMore,
                        )
                    }
                }
            }
        }
    }
}

/** 最末可见项已进入尾部 [LOAD_MORE_AHEAD] 项之内，就视为接近底部。 */
private fun LazyListState.isNearEnd(): Boolean {
    val info = layoutInfo
    // With no visible items, for example before the first layout, no load is requested.
    val lastVisible = info.visibleItemsInfo.lastOrNull() ?: return false
    // Example: with 20 items the threshold is 17, so this returns true once index 17 or later is
    // visible.
    return lastVisible.index >= info.totalItemsCount - LOAD_MORE_AHEAD
}

private const val LOAD_MORE_AHEAD = 3

/**
 * 首页「暂无记录」空状态。
 */
@Composable
fun EmptyFeed(modifier: Modifier = Modifier) {
    val c = JiLiuTheme.colors
    Column(
        modifier = modifier.padding(start = 24.dp, end = 24.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.records_empty_title),
            fontSize = 15.5.sp,
            color = c.text2,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.records_empty_desc),
            fontSize = 13.5.sp,
            color = c.text3,
            lineHeight = 13.5.sp * 1.7f,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun ListFooter(canLoadMore: Boolean, waitingForMore: Boolean) {
    val c = JiLiuTheme.colors
    // When there are no more pages and no pending load, the footer draws nothing.
    if (!canLoadMore && !waitingForMore) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .height(44.dp),
        horizontalArrangement = Arrangement.spacedBy(9.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp,
            color = c.primary,
            trackColor = c.borderStrong,
        )
        // The spinner shows whenever more can be loaded. The text is added only while waiting for
        // the next page.
        if (waitingForMore) {
            Text(
                stringResource(R.string.records_syncing),
                fontSize = 13.5.sp,
                color = c.text3,
            )
        }
    }
}
