/*
 * Renders search results for the selected home tab by picking one state in a fixed priority order:
 * nothing without a query, then a skeleton, then an error view, then a no-match hint, and only
 * then the tab's own results. Records and outputs use lazy columns that end in a load-more row,
 * while knowledge bases use a two-column grid with no paging row. All three layouts pass the
 * current query to their cards for highlighting and share one content padding. Open and retry
 * callbacks pass straight through, and more pages are requested only through LoadMoreRow.
 */
package com.calsatec.jiliu.features.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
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
import com.calsatec.jiliu.designsystem.ListSkeleton
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.home.HomeTab
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBaseCard
import com.calsatec.jiliu.features.outputs.OutputRow
import com.calsatec.jiliu.features.records.RecordCard

/**
 * 搜索结果主体：按当前 Tab 渲染对应结果，
 * 含各态：骨架屏 / 错误态（联网 / 失败）/ 当前 Tab 无匹配提示。
 */
@Composable
fun SearchResults(
    state: SearchUiState,
    onOpenRecord: (String) -> Unit,
    onOpenKnowledgeBase: (String) -> Unit,
    onOpenOutput: (String) -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tab = state.selectedTab
    Box(modifier = modifier.fillMaxSize()) {
        // Branches are tested top down, so for a tab where showSkeleton and showError both hold,
        // the skeleton wins; reordering these lines changes which state the user sees.
        when {
            !state.hasQuery -> {} // 无关键词时不渲染
            state.showSkeleton(tab) -> ListSkeleton(modifier = Modifier.padding(ContentPadding))
            // The tab's own state decides the spec: an offline flag shows the network view, and
            // any other failure shows the load-failed view, with both retrying through onRetry.
            state.showError(tab) -> StateViewContent(
                spec = if (state.stateOf(tab).offline) StateViewSpecs.network()
                else StateViewSpecs.loadFailed(),
                onAction = onRetry,
            )
            state.showEmpty(tab) -> NoMatchHint()
            else -> when (tab) {
                HomeTab.Input -> RecordResults(state, onOpenRecord, onLoadMore)
                HomeTab.KnowledgeBases -> KnowledgeBaseResults(state, onOpenKnowledgeBase)
                HomeTab.Outputs -> OutputResults(state, onOpenOutput, onLoadMore)
            }
        }
    }
}

/**
 * Shared by the skeleton and every result layout, so content keeps the same insets when the view
 * switches from loading to results.
 */
private val ContentPadding = PaddingValues(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 30.dp)

/** 记录列表形态（复用 RecordCard，传入搜索词）。 */
@Composable
private fun RecordResults(
    state: SearchUiState,
    onOpenRecord: (String) -> Unit,
    onLoadMore: () -> Unit,
) {
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = ContentPadding) {
        // Item ids serve as lazy-list keys, and Compose requires them to be unique, so duplicate
        // record ids in state.records would fail at runtime.
        items(state.records, key = { it.id }) { record ->
            RecordCard(record, null, onOpenRecord, highlightQuery = state.query)
        }
        // Appended as the last list item, so it scrolls in after the final record; its flags come
        // from the Input tab's paging and the records loading state.
        item { LoadMoreRow(state.canLoadMore(HomeTab.Input), state.recordsState.loadingMore, onLoadMore) }
    }
}

/** 知识库网格形态（复用 KnowledgeBaseCard）。 */
@Composable
private fun KnowledgeBaseResults(
    state: SearchUiState,
    onOpenKnowledgeBase: (String) -> Unit,
) {
    // Fixed two columns with 12dp gaps both ways, and no load-more item, so this tab shows only
    // the knowledge bases already held in state.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = ContentPadding,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(state.knowledgeBases, key = { it.id }) { knowledgeBase ->
            KnowledgeBaseCard(
                card = knowledgeBase,
                onClick = onOpenKnowledgeBase,
                highlightQuery = state.query,
            )
        }
    }
}

/** 内容库列表形态（复用 OutputRow）。 */
@Composable
private fun OutputResults(
    state: SearchUiState,
    onOpenOutput: (String) -> Unit,
    onLoadMore: () -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = ContentPadding,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Same unique-id key rule as records; the label maps from state let each row show readable
        // names for document and image styles.
        items(state.outputs, key = { it.id }) { output ->
            OutputRow(
                card = output,
                onOpen = onOpenOutput,
                docTypeLabels = state.docTypeLabels,
                imageStyleLabels = state.imageStyleLabels,
                highlightQuery = state.query,
            )
        }
        // Mirrors the records tab, using the Outputs tab's paging flag and the outputs loading
        // state.
        item { LoadMoreRow(state.canLoadMore(HomeTab.Outputs), state.outputsState.loadingMore, onLoadMore) }
    }
}

/** 当前 Tab 无匹配提示。 */
@Composable
private fun NoMatchHint() {
    Text(
        text = stringResource(R.string.search_no_match),
        modifier = Modifier.fillMaxWidth().padding(top = 60.dp),
        color = JiLiuTheme.colors.text3,
        fontSize = 13.5.sp,
        textAlign = TextAlign.Center,
    )
}

/** 加载更多行：无更多且未在加载时不显示；加载中不可点击。 */
@Composable
private fun LoadMoreRow(canLoadMore: Boolean, loading: Boolean, onLoadMore: () -> Unit) {
    val colors = JiLiuTheme.colors
    // Hidden only when no page remains and none is loading; while a load is in flight the row
    // stays visible, showing the loading label, even if canLoadMore is already false.
    if (!canLoadMore && !loading) return
    // Remembered so the same source survives recomposition; together with a null indication, taps
    // give no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .height(44.dp)
            .then(
                if (canLoadMore && !loading) Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onLoadMore,
                ) else Modifier,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(if (loading) R.string.search_loading_more else R.string.records_load_more),
            color = if (loading) colors.text3 else colors.text2,
            fontSize = 13.5.sp,
            fontWeight = if (loading) FontWeight.Normal else FontWeight.Medium,
        )
    }
}
