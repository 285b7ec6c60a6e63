/*
 * Builds the knowledge base detail screen from the UI state of five view models. Not-found and
 * load-error pages are checked first and replace the whole screen. Otherwise the screen shows a
 * top bar above either an empty placeholder or a tab row with a pager holding the records, chat
 * and outputs tabs. Output ids arriving from other screens are passed to the outputs view model
 * and then consumed through callbacks. A more-actions sheet, a delete confirmation dialog and a
 * toast are drawn over the content inside one Box.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.StateViewPage
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.TopBarMoreButton
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.chat.ChatTab
import com.calsatec.jiliu.features.chat.ChatViewModel
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.launch

/**
 * createdOutputId and deletedOutputId act as one-shot signals from other screens. The caller must
 * set them back to null when the matching handled callback runs, or the same id will not be
 * reported again.
 */
@Composable
fun KnowledgeBaseDetailScreen(
    onBack: () -> Unit,
    onOpenRecord: (String) -> Unit,
    onOpenWikiPage: (String) -> Unit,
    onOpenGraph: () -> Unit,
    onOpenEdit: () -> Unit,
    onGenerateOutput: (String) -> Unit,
    onOpenOutput: (String) -> Unit,
    createdOutputId: String?,
    onCreatedOutputHandled: () -> Unit,
    deletedOutputId: String?,
    onDeletedOutputHandled: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: KnowledgeBaseDetailViewModel = hiltViewModel(),
    recordsViewModel: KnowledgeBaseRecordsViewModel = hiltViewModel(),
    graphViewModel: KnowledgeBaseGraphViewModel = hiltViewModel(),
    chatViewModel: ChatViewModel = hiltViewModel(),
    outputsViewModel: KnowledgeBaseOutputsViewModel = hiltViewModel(),
) {
    // Each state is collected only while the lifecycle is at least STARTED, so the screen
    // recomposes from whichever of the five flows changes.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val recordsUiState by recordsViewModel.uiState.collectAsStateWithLifecycle()
    val graphUiState by graphViewModel.uiState.collectAsStateWithLifecycle()
    val chatUiState by chatViewModel.uiState.collectAsStateWithLifecycle()
    val outputsUiState by outputsViewModel.uiState.collectAsStateWithLifecycle()

    // 输出生成页带回新 id 后通知输出 ViewModel，并消费该标记。
    LaunchedEffect(createdOutputId) {
        if (createdOutputId != null) {
            outputsViewModel.onOutputCreated()
            // Consuming the flag changes the key back to null, which relaunches the effect. The
            // null check then makes that second run do nothing.
            onCreatedOutputHandled()
        }
    }
    // 输出结果页删除成功后通知输出 ViewModel，并消费该标记。
    LaunchedEffect(deletedOutputId) {
        if (deletedOutputId != null) {
            outputsViewModel.onOutputDeleted()
            onDeletedOutputHandled()
        }
    }
    // 每次回到前台通知详情 ViewModel。
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // When the effect first enters composition on an already resumed lifecycle, the observer
        // also receives ON_RESUME, so this runs on first display as well as on each later resume.
        viewModel.onResumed()
    }

    // 任一数据源找不到知识库 → notFound 空态；加载失败 → 按是否离线拆 network / loadFailed。
    if (uiState.showNotFound || recordsUiState.notFound || chatUiState.notFound || outputsUiState.notFound) {
        // Not-found is checked before the load error, so it wins when both are set. The page has
        // no action, only back.
        StateViewPage(spec = StateViewSpecs.notFound(), onBack = onBack, onAction = {}, modifier = modifier)
        return
    }
    // Only the detail view model's failure replaces the whole screen. Failures in records, graph,
    // chat and outputs reach their tabs, which get their own retry callbacks.
    if (uiState.showLoadError) {
        val errorSpec = if (uiState.snapshotOffline) StateViewSpecs.network() else StateViewSpecs.loadFailed()
        StateViewPage(spec = errorSpec, onBack = onBack, onAction = viewModel::retry, modifier = modifier)
        return
    }

    val colors = JiLiuTheme.colors
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These remembered values sit after the early returns. While an error or not-found page shows,
    // they leave composition, so returning to content starts with the sheet and dialog closed and
    // the pager on Input.
    var moreActionsOpen by remember { mutableStateOf(false) }
    var deleteDialogOpen by remember { mutableStateOf(false) }
    // 出现提示时关闭删除确认弹窗。
    LaunchedEffect(uiState.toast) {
        if (uiState.toast != null) {
            deleteDialogOpen = false
        }
    }
    // Pages map one-to-one onto KnowledgeBaseDetailTab entries by ordinal, so the tab order is the
    // enum's declaration order.
    val pagerState = rememberPagerState(
        initialPage = KnowledgeBaseDetailTab.Input.ordinal,
        pageCount = { KnowledgeBaseDetailTab.entries.size },
    )

    // header 未就绪时不做空态判定；判定结果回报给详情 ViewModel。
    // Records report empty only after a load. Until the first load settles, the header's
    // recordCount decides instead, so a base known to hold zero records shows the placeholder
    // instead of a skeleton. A missing header gives null == 0, which is false.
    val showEmptyPage = when {
        recordsUiState.showEmpty -> true
        recordsUiState.showSkeleton && !recordsUiState.settledOnce -> uiState.header?.recordCount == 0
        else -> false
    }
    // Null means the question is still open, so nothing is drawn under the top bar and the view
    // model is not told. For example, a header with recordCount 0 and unsettled skeleton records
    // gives true and the placeholder. A header with recordCount 5 gives false and the tabs.
    val emptyDecision = if (uiState.header == null) null else showEmptyPage
    LaunchedEffect(emptyDecision) {
        if (emptyDecision != null) {
            // The effect is keyed only on the decision. The skeleton flag sent is the value at
            // launch, and a change to the skeleton alone does not report again.
            viewModel.onEmptyPageChanged(emptyDecision, recordsUiState.showSkeleton)
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background)
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title stays empty until the header loads.
            SecondaryTopBar(
                title = uiState.header?.name.orEmpty(),
                onBack = onBack,
                actions = {
                    TopBarMoreButton({ moreActionsOpen = true }, stringResource(R.string.kb_detail_more))
                },
            )

            // 仅在 settledPage 落定到对话页时通知对话 ViewModel，滑动途中不触发。
            val settledPage = pagerState.settledPage
            LaunchedEffect(settledPage) {
                if (pagerState.settledPage == KnowledgeBaseDetailTab.Chat.ordinal) {
                    chatViewModel.onTabVisible()
                }
            }
            when (emptyDecision) {
                null -> Unit
                false -> {
                    // targetPage is used rather than currentPage, so the tab row already
                    // highlights the destination while a swipe or scroll animation is still
                    // running.
                    val currentTab = KnowledgeBaseDetailTab.entries[pagerState.targetPage]
                    KnowledgeBaseDetailTabRow(
                        selected = currentTab,
                        onSelect = { tab ->
                            scope.launch { scrollToTabPage(pagerState, tab) }
                        },
                    )
                    // weight(1f) gives the pager the height left under the top bar and tab row.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.weight(1f),
                    ) { page ->
                        when (KnowledgeBaseDetailTab.entries[page]) {
                            KnowledgeBaseDetailTab.Input -> KnowledgeBaseRecordsTab(
                                state = recordsUiState,
                                graphState = graphUiState,
                                recordCount = uiState.header?.recordCount ?: 0,
                                onOpenRecord = onOpenRecord,
                                onOpenGraphNode = onOpenWikiPage,
                                onExpandGraph = onOpenGraph,
                                onRetry = recordsViewModel::load,
                                onRetryGraph = graphViewModel::load,
                                onLoadMore = recordsViewModel::loadMore,
                            )

                            KnowledgeBaseDetailTab.Chat -> {
                                ChatTab(
                                    state = chatUiState,
                                    knowledgeBaseName = uiState.header?.name.orEmpty(),
                                    onInputChange = chatViewModel::onInputChange,
                                    onSend = chatViewModel::send,
                                    onStop = chatViewModel::cancel,
                                    onRegenerate = chatViewModel::regenerate,
                                    onOpenWikiPage = onOpenWikiPage,
                                    onRetry = chatViewModel::load,
                                    onLoadMore = chatViewModel::loadMore,
                                    onCopied = chatViewModel::onCopied,
                                    onToastShown = chatViewModel::onToastShown,
                                )
                            }

                            KnowledgeBaseDetailTab.Outputs -> KnowledgeBaseOutputsTab(
                                state = outputsUiState,
                                onGenerate = onGenerateOutput,
                                onOpenOutput = onOpenOutput,
                                onRetry = outputsViewModel::load,
                                onLoadMore = outputsViewModel::loadMore,
                            )
                        }
                    }
                }
                // The placeholder replaces the tab row and pager, so chat and outputs cannot be
                // reached while the base counts as empty.
                true -> KnowledgeBaseEmptyPlaceholder(modifier = Modifier.weight(1f))
            }
        }
        if (moreActionsOpen) {
            // In the copy action, onIdCopied runs even if the clipboard write failed, because
            // copyKnowledgeBaseId swallows and logs the error.
            KnowledgeBaseMoreActionsSheet(
                onCopyId = {
                    moreActionsOpen = false
                    copyKnowledgeBaseId(context, viewModel.knowledgeBaseId)
                    viewModel.onIdCopied()
                },
                onEdit = {
                    moreActionsOpen = false
                    onOpenEdit()
                },
                onDelete = {
                    moreActionsOpen = false
                    deleteDialogOpen = true
                },
                onCancel = { moreActionsOpen = false },
            )
        }
        if (deleteDialogOpen) {
            // The dialog closes in three ways: cancel, the lambda handed to delete (which also
            // navigates back), or the toast effect above, which closes it whenever a toast
            // appears.
            DeleteKnowledgeBaseConfirmDialog(
                knowledgeBaseName = uiState.header?.name.orEmpty(),
                deleting = uiState.deleting,
                onConfirm = { viewModel.delete { deleteDialogOpen = false; onBack() } },
                onCancel = { deleteDialogOpen = false },
            )
        }
        // onToastShown is handed to the toast as its dismiss callback. When the view model clears
        // the toast, the toast key changes and the dialog-closing effect above runs again.
        JiLiuToast(message = uiState.toast?.asString(), onDismiss = viewModel::onToastShown)
    }
}

/** 把知识库 id 写入系统剪贴板，失败时只记日志。 */
private fun copyKnowledgeBaseId(
    context: Context,
    knowledgeBaseId: String,
) {
    // If the clipboard service is unavailable, the safe call does nothing and nothing is logged.
    // Only exceptions thrown while getting the service or setting the clip reach onFailure.
    runCatching {
        context.getSystemService(ClipboardManager::class.java)
            ?.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, knowledgeBaseId))
    }.onFailure { throwable ->
        JiLiuLog.w(TAG, "复制知识库 id 到剪贴板失败", throwable)
    }
}

/**
 * Log tag for the clipboard failure warning.
 */
private const val TAG = "KbDetail"

/**
 * Label attached to the ClipData that holds the copied id.
 */
private const val CLIP_LABEL = "knowledge base id"
