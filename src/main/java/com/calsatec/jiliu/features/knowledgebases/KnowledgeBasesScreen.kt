/*
 * Shows the knowledge bases screen inside a pull-to-refresh container and picks one of three
 * bodies from the UI state: an error view, a loading skeleton or a two-column card grid. Each body
 * is a LazyColumn with the same padding. In the grid, a create card always sits first, followed by
 * the knowledge base cards, paired into rows of two. Refreshing, retrying, creating and opening a
 * card are passed back through the callbacks.
 */
package com.calsatec.jiliu.features.knowledgebases

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.designsystem.JiLiuPullToRefreshBox
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs

/**
 * Every branch uses this padding, so the error view, skeleton and grid share the same insets.
 */
private val ContentPadding = PaddingValues(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 120.dp)
/**
 * This is the key for the row that starts with the create card. Card ids must differ from this
 * string, because LazyColumn needs unique keys.
 */
private const val CREATE_CARD_KEY = "create-knowledge-base"

@Composable
fun KnowledgeBasesScreen(
    state: KnowledgeBasesUiState,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onCreate: () -> Unit,
    onOpen: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    JiLiuPullToRefreshBox(
        state.refreshing,
        onRefresh = onRefresh,
        modifier = modifier.fillMaxSize(),
    ) {
        // Order matters here: showError is checked before showSkeleton, so the error view wins
        // when both are true.
        when {
            state.showError -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = ContentPadding,
            ) {
                item {
                    // fillParentMaxSize stretches the single item to the list's viewport. The
                    // offline flag picks the network spec; otherwise the load-failed spec is
                    // shown. Both retry through onRetry.
                    Box(Modifier.fillParentMaxSize(), contentAlignment = Alignment.TopStart) {
                        StateViewContent(
                            spec = if (state.offline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                            onAction = onRetry,
                        )
                    }
                }
            }

            state.showSkeleton -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = ContentPadding,
            ) {
                item { KnowledgeBasesSkeleton() }
            }

            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = ContentPadding,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The leading null entry stands for the create card.
                val rows = (listOf<KnowledgeBaseCardUi?>(null) + state.cards).chunked(2)
                // Each row is keyed by its first entry. With cards A, B and C, the rows are [null,
                // A] and [B, C], keyed CREATE_CARD_KEY and B.
                items(
                    count = rows.size,
                    key = { index -> rows[index].first()?.id ?: CREATE_CARD_KEY },
                    contentType = { null },
                ) { index ->
                    val row = rows[index]
                    // IntrinsicSize.Max with fillMaxHeight on each card makes both cards in a row
                    // as tall as the taller one.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Max),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        row.forEach { card ->
                            val cardModifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                            // A null entry can only be the create card added at the head of the
                            // list.
                            if (card == null) {
                                CreateKnowledgeBaseCard(onClick = onCreate, modifier = cardModifier)
                            } else {
                                KnowledgeBaseCard(card = card, onClick = onOpen, modifier = cardModifier)
                            }
                        }
                        // An odd entry count leaves a one-item last row. For example, two cards
                        // give [null, A] and [B]. The spacer takes the empty half so B stays half
                        // width.
                        if (row.size == 1) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
