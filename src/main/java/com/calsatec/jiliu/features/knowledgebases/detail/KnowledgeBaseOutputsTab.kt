/*
 * Renders a knowledge base's outputs tab as one lazy list. At the top are two cards for generating
 * a new output and a section title. Below them comes exactly one of four things: an error view, a
 * loading skeleton, an empty message, or the paged output rows followed by a load-more control.
 * All data arrives through KnowledgeBaseOutputsUiState and every tap goes out through the
 * callbacks, so these composables keep no state beyond one remembered interaction source.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.calsatec.jiliu.designsystem.ContentIconBlock
import com.calsatec.jiliu.designsystem.ContentIcons
import com.calsatec.jiliu.designsystem.ListSkeleton
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

private val ContentPadding = PaddingValues(start = 22.dp, top = 16.dp, end = 22.dp, bottom = 40.dp)
private val CardGap = 12.dp
private val CardShape = RoundedCornerShape(16.dp)
/**
 * Passed to ListSkeleton as its card count while the outputs have not loaded yet.
 */
private const val SkeletonRows = 3
/**
 * A lazy list item gets unbounded height, so the state view is given a fixed box to lay itself out
 * in.
 */
private val StateViewHeight = 360.dp

@Composable
fun KnowledgeBaseOutputsTab(
    state: KnowledgeBaseOutputsUiState,
    onGenerate: (outputType: String) -> Unit,
    onOpenOutput: (kbOutputId: String) -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors

    LazyColumn(modifier = modifier.fillMaxSize(), contentPadding = ContentPadding) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 26.dp),
                horizontalArrangement = Arrangement.spacedBy(CardGap),
                verticalAlignment = Alignment.Top,
            ) {
                // The literals "doc" and "image" go to onGenerate unchanged, and GenerateCard also
                // compares against "image" to pick its icon and colors, so renaming one affects
                // both.
                GenerateCard(
                    outputType = "doc",
                    label = stringResource(R.string.kb_detail_output_doc),
                    onClick = onGenerate,
                    modifier = Modifier.weight(1f),
                )
                GenerateCard(
                    outputType = "image",
                    label = stringResource(R.string.kb_detail_output_image),
                    onClick = onGenerate,
                    modifier = Modifier.weight(1f),
                )
            }
        }
        item {
            Text(
                text = stringResource(R.string.kb_detail_outputs_title),
                color = colors.text3,
                fontSize = 13.5.sp,
                modifier = Modifier.padding(bottom = 6.dp),
            )
        }
        when {
            // The branches are tested in order and the first true flag wins, so an error hides the
            // skeleton and the skeleton hides the empty message even if both flags are set.
            state.showError ->
                item {
                    Box(modifier = Modifier.fillMaxWidth().height(StateViewHeight)) {
                        StateViewContent(
                            spec =
                                if (state.offline) {
                                    StateViewSpecs.network()
                                } else {
                                    StateViewSpecs.loadFailed()
                                },
                            onAction = onRetry,
                        )
                    }
                }
            state.showSkeleton -> item { ListSkeleton(cardCount = SkeletonRows) }
            state.showEmpty -> item { EmptyOutputs() }
            else -> {
                // Keying by id keeps each row's composition and scroll position attached to its
                // output when pages are appended; Compose rejects duplicate keys, so ids must be
                // unique within the list.
                items(items = state.outputs, key = { it.id }) { output ->
                    KnowledgeBaseOutputRow(
                        output = output,
                        onOpen = onOpenOutput,
                        docTypeLabels = state.docTypeLabels,
                        imageStyleLabels = state.imageStyleLabels,
                    )
                }
                // The load-more control lives only in the list branch, so it never appears under
                // the error, skeleton or empty views.
                item { LoadMoreRow(state.hasMore, state.loadingMore, onLoadMore) }
            }
        }
    }
}

@Composable
private fun GenerateCard(
    outputType: String,
    label: String,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = JiLiuTheme.colors
    // Clip comes before clickable so the ripple stays inside the rounded shape, and padding comes
    // after it so the whole card, padding included, takes taps.
    Row(
        modifier =
            modifier
                .clip(CardShape)
                .background(colors.surface)
                .border(1.dp, colors.border, CardShape)
                .clickable { onClick(outputType) }
                .padding(15.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Any outputType other than "image" falls back to the doc icon and doc colors.
        ContentIconBlock(
            spec = if (outputType == "image") ContentIcons.Image else ContentIcons.Doc,
            tint = if (outputType == "image") colors.amberBg else colors.subtle,
            foreground = if (outputType == "image") colors.amberFg else colors.primaryHover,
            blockSize = 38.dp,
            iconSize = 19.dp,
            cornerRadius = 11.dp,
        )
        Text(
            text = label,
            color = colors.text,
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Text("›", color = colors.text3, fontSize = 17.sp)
    }
}

@Composable
internal fun EmptyOutputs() {
    val colors = JiLiuTheme.colors

    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 56.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.kb_detail_outputs_empty),
            color = colors.text3,
            fontSize = 13.5.sp,
            lineHeight = 13.5.sp * 1.7f,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun LoadMoreRow(hasMore: Boolean, loadingMore: Boolean, onLoadMore: () -> Unit) {
    val colors = JiLiuTheme.colors

    // With no further pages and no load in progress the row emits nothing. If a load is running,
    // it shows the loading text whether or not hasMore is set. If more pages remain and nothing is
    // loading, it shows the tappable label.
    if (!hasMore && !loadingMore) return
    // Remembered so the same source survives recompositions; paired with a null indication below,
    // the tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier =
            Modifier.fillMaxWidth()
                .padding(top = 14.dp)
                .height(44.dp)
                .then(
                    if (loadingMore) {
                        Modifier
                    } else {
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = onLoadMore,
                        )
                    },
                ),
        contentAlignment = Alignment.Center,
    ) {
        // The loading text uses the dimmer text3 color and normal weight, while the tappable label
        // uses text2 and medium weight.
        Text(
            text =
                stringResource(
                    if (loadingMore) R.string.kb_detail_loading_more else R.string.records_load_more,
                ),
            color = if (loadingMore) colors.text3 else colors.text2,
            fontSize = 13.5.sp,
            fontWeight = if (loadingMore) FontWeight.Normal else FontWeight.Medium,
        )
    }
}
