/*
 * Renders the detail page for one record. A state-driven error page replaces everything; otherwise
 * a top bar sits above either a skeleton or a scrolling column that shows a failed, processing or
 * ready view chosen from the header. The screen owns the media player state, the video controls
 * state, the inline player view holder and a fullscreen flag, and hands them to ReadyDetail so the
 * inline media section and the fullscreen overlay drive the same player. ReadyDetail lays out the
 * ready content and wires chapter taps to seek whichever player exists, then scroll back to the
 * player section.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.StateViewPage
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.TopBarMoreButton
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.records.detail.source.isMediaSourceRecord

import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * All navigation and reload actions are hoisted to the caller; passing null for onOpenMore hides
 * the more button in the top bar.
 */
@Composable
fun RecordDetailScreen(
    state: RecordDetailUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpenSource: () -> Unit,
    onOpenWikiPage: (String) -> Unit,
    onOpenOriginalVideo: (String) -> Unit,
    onReloadMedia: () -> Unit = {},
    onOpenMore: (() -> Unit)? = null,
    toast: UiText? = null,
    onToastShown: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The early return means the remembered player and controls states below drop out of
    // composition while the error page shows, so they are rebuilt once the error clears.
    if (state.showErrorPage) {
        StateViewPage(
            spec = when (state.error) {
                // Offline maps to the network spec and NotFound to the not-found spec; any other
                // error value falls through to the generic load-failed spec.
                DetailPageError.Offline -> StateViewSpecs.network()
                DetailPageError.NotFound -> StateViewSpecs.notFound()
                else -> StateViewSpecs.loadFailed()
            },
            onBack = onBack,
            onAction = onRetry,
            modifier = modifier,
        )
        return
    }

    val colors = JiLiuTheme.colors
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // The summary can be null while loading, which makes media null as well.
        val summary = state.summary
        val media = summary?.media
        // Remembered here, above the skeleton and header branches, so the same instance is shared
        // by the inline media section and the fullscreen overlay.
        val mediaPlayerState = rememberMediaPlayerState(media)
        val videoControlsState = rememberVideoControlsState()
        val inlinePlayerViewHolder = remember { InlinePlayerViewHolder() }
        // Set to true through ReadyDetail's onEnterFullscreen and back to false by the overlay's
        // onExit.
        var mediaFullscreen by remember { mutableStateOf(false) }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SecondaryTopBar(
                title = stringResource(R.string.record_detail_title),
                onBack = onBack,
                actions = {
                    if (onOpenMore != null) {
                        TopBarMoreButton(
                            onClick = onOpenMore,
                            contentDescription = stringResource(R.string.record_detail_more),
                        )
                    }
                },
            )
            // The skeleton takes precedence over the header; if there is no skeleton and the
            // header is null, nothing renders below the top bar.
            if (state.showSkeleton) {
                RecordDetailSkeleton(modifier = Modifier.fillMaxSize())
            } else {
            state.header?.let { header ->
                val showViewSource = !isMediaSourceRecord(header.sourceType, state.mimeType)
                // Hoisted out of ReadyDetail so chapter seeks can animate this same column.
                val scrollState = rememberScrollState()
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .navigationBarsPadding()
                        .padding(start = 24.dp, top = 14.dp, end = 24.dp, bottom = 40.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The failed check comes first, so a header that is both failed and processing
                    // shows the failed view.
                    when {
                        header.isFailed -> RecordDetailFailedView(
                            header = header,
                            openingSource = state.openingSource,
                            showViewSource = showViewSource,
                            onOpenSource = onOpenSource,
                        )
                        header.isProcessing -> RecordDetailParsingView(
                            header = header,
                            kind = recordParsingKind(state.mimeType, header.sourceType),
                            openingSource = state.openingSource,
                            showViewSource = showViewSource,
                            onOpenSource = onOpenSource,
                        )
                        else -> ReadyDetail(
                            state = state,
                            header = header,
                            showViewSource = showViewSource,
                            scrollState = scrollState,
                            media = media,
                            mediaPlayerState = mediaPlayerState,
                            videoControlsState = videoControlsState,
                            inlinePlayerViewHolder = inlinePlayerViewHolder,
                            onRetry = onRetry,
                            onOpenSource = onOpenSource,
                            onOpenWikiPage = onOpenWikiPage,
                            onOpenOriginalVideo = onOpenOriginalVideo,
                            onReloadMedia = onReloadMedia,
                            onEnterFullscreen = { mediaFullscreen = true },
                        )
                    }
                }
            }
            }
        }

        // Drawn after the column inside the Box so it layers over the page. It needs video media
        // and a player state, so audio media never goes fullscreen even if the flag is set.
        if (mediaFullscreen && media != null && media.isVideo && mediaPlayerState != null) {
            RecordVideoFullscreen(
                playerState = mediaPlayerState,
                chapters = state.summary?.chapters.orEmpty(),
                controls = videoControlsState,
                inlineViewHolder = inlinePlayerViewHolder,
                onExit = { mediaFullscreen = false },
            )
        }

        // Placed last in the Box so the toast sits above both the page and the fullscreen overlay.
        JiLiuToast(message = toast?.asString(), onDismiss = onToastShown)
    }
}

// ── 已就绪态 ──────────────────────────────────────────────────────────────────

@Composable
private fun ReadyDetail(
    state: RecordDetailUiState,
    header: RecordHeaderUi,
    showViewSource: Boolean,
    scrollState: ScrollState,
    media: MediaUi?,
    mediaPlayerState: MediaPlayerState?,
    videoControlsState: VideoControlsState,
    inlinePlayerViewHolder: InlinePlayerViewHolder,
    onRetry: () -> Unit,
    onOpenSource: () -> Unit,
    onOpenWikiPage: (String) -> Unit,
    onOpenOriginalVideo: (String) -> Unit,
    onReloadMedia: () -> Unit,
    onEnterFullscreen: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    val videoUi = state.summary?.video
    // Keyed on embedUrl. A new summary with the same URL keeps the existing player, a changed URL
    // creates a new one, and a missing video yields null.
    val videoPlayerState = remember(videoUi?.embedUrl) {
        videoUi?.let { VideoPlayerState(it) }
    }
    val scope = rememberCoroutineScope()
    // Both the video and media sections write this from their layout callbacks, so when both are
    // present it holds whichever reported last. It starts at 0, so a seek before any layout
    // scrolls to the top.
    var videoSectionTopY by remember { mutableFloatStateOf(0f) }
    // videoSectionTopY is read when the lambda runs, not captured, so it is not a remember key.
    // For example, a chapter at 95 seconds seeks both players to 95 and animates the scroll to the
    // section's top, with 812.6 rounding to 813.
    val requestVideoSeek: (Int) -> Unit = remember(videoPlayerState, mediaPlayerState, scope, scrollState) {
        { seconds ->
            videoPlayerState?.seekTo(seconds)
            mediaPlayerState?.seekToSeconds(seconds)
            scope.launch { scrollState.animateScrollTo(videoSectionTopY.roundToInt()) }
        }
    }
    // hasPlayer and canSeek differ: an embedded player that cannot seek, with no media player,
    // still shows chapters, but they are passed a null onSeek and are not tappable.
    val hasPlayer = videoPlayerState != null || mediaPlayerState != null
    val canSeek = videoPlayerState?.canSeek == true || mediaPlayerState != null
    // The tag row and its spacer appear only when the header has tags.
    if (header.tags.isNotEmpty()) {
        TagFlow(header = header)
        Spacer(Modifier.height(12.dp))
    }
    DetailTitle(title = header.title)
    Spacer(Modifier.height(8.dp))

    MetaLine(trailing = sourceText(header.sourceType), createdAt = header.createdAt)

    SummaryCard(
        text = header.summary?.takeIf { it.isNotBlank() },
        bodyColor = colors.text,
        badgeColor = colors.primaryHover,
        openingSource = state.openingSource,
        showViewSource = showViewSource,
        onOpenSource = onOpenSource,
    )

    if (videoUi != null && videoPlayerState != null) {
        RecordVideoSection(
            video = videoUi,
            playerState = videoPlayerState,
            onOpenOriginal = onOpenOriginalVideo,
            modifier = Modifier.onGloballyPositioned { videoSectionTopY = it.positionInParent().y },
        )
    }

    if (media != null && mediaPlayerState != null) {
        RecordMediaSection(
            media = media,
            title = header.title,
            chapters = state.summary?.chapters.orEmpty(),
            playerState = mediaPlayerState,
            controls = videoControlsState,
            inlineViewHolder = inlinePlayerViewHolder,
            onNeedFreshUrl = onReloadMedia,
            onOpenOriginal = onOpenSource,
            onEnterFullscreen = onEnterFullscreen,
            modifier = Modifier.onGloballyPositioned { videoSectionTopY = it.positionInParent().y },
        )
    }

    val chapters = state.summary?.chapters.orEmpty()
    // Chapters are shown only when some player exists to go with them.
    if (hasPlayer && chapters.isNotEmpty()) {
        RecordChaptersSection(
            chapters = chapters,
            onSeek = if (canSeek) requestVideoSeek else null,
            audio = media != null && !media.isVideo,
        )
    }

    // The body receives the same seek callback under the same canSeek rule, so it can offer
    // seeking only when the chapter list can.
    RecordDetailBody(
        state = state,
        onRetry = onRetry,
        onOpenWikiPage = onOpenWikiPage,
        onSeekVideo = if (canSeek) requestVideoSeek else null,
    )
}
