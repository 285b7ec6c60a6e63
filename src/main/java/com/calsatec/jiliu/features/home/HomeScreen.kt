/*
 * Builds the home screen: a modal navigation drawer wrapping a top bar, a tab row, an offline
 * banner and a horizontal pager with one page per HomeTab entry, plus a bottom add button, the
 * add-source, paste and knowledge-base picker sheets, and one shared toast. Data comes from five
 * view models, collected as lifecycle-aware state. Local Compose state holds which sheet is open,
 * the paste prefill, duplicate info and sheet error text. The pager's settled page is pushed into
 * HomeViewModel and into the per-tab visibility callbacks, while tab clicks only animate the
 * pager. Accepted pastes and picked files close their sheet and scroll the records list back to
 * its top.
 */
package com.calsatec.jiliu.features.home

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.OfflineBanner
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesScreen
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel
import com.calsatec.jiliu.features.outputs.OutputsListScreen
import com.calsatec.jiliu.features.outputs.OutputsViewModel
import com.calsatec.jiliu.features.records.AddSourceSheet
import com.calsatec.jiliu.features.records.DuplicateInfo
import com.calsatec.jiliu.features.records.PasteSheet
import com.calsatec.jiliu.features.records.RecordsListScreen
import com.calsatec.jiliu.features.records.RecordsListViewModel
import com.calsatec.jiliu.features.records.SubmitPasteOutcome
import com.calsatec.jiliu.features.records.ingest.UPLOAD_MIME_TYPES
import com.calsatec.jiliu.features.records.picker.KnowledgeBaseFullDialog
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerSheet
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel
import com.calsatec.jiliu.features.settings.AppDrawerSheet
import com.calsatec.jiliu.support.ClipboardReader
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.launch

/**
 * Log tag for the settled-tab messages written below.
 */
private const val TAG = "Home"

// 抽屉打开时的遮罩颜色（42% 黑）
private val ScrimColor = Color.Black.copy(alpha = 0.42f)

/**
 * Navigation is delegated entirely to the callbacks. createdKnowledgeBaseId is treated as a
 * one-shot value: it is consumed once, then reported back through onCreatedKnowledgeBaseHandled so
 * the caller can clear it. Each view model defaults to its Hilt instance, so callers can pass
 * their own.
 */
@Composable
fun HomeScreen(
    onLoggedOut: () -> Unit,
    onOpenGeneralSettings: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenMembership: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenHelpFeedback: () -> Unit,
    onOpenDeleteAccount: () -> Unit,
    onOpenSearch: () -> Unit,
    onOpenCreateKnowledgeBase: () -> Unit,
    onOpenRecord: (String) -> Unit,
    onOpenKnowledgeBase: (String) -> Unit,
    onOpenOutput: (String) -> Unit,
    createdKnowledgeBaseId: String?,
    onCreatedKnowledgeBaseHandled: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
    recordsViewModel: RecordsListViewModel = hiltViewModel(),
    knowledgeBasesViewModel: KnowledgeBasesViewModel = hiltViewModel(),
    outputsViewModel: OutputsViewModel = hiltViewModel(),
    knowledgeBasePickerViewModel: KnowledgeBasePickerViewModel = hiltViewModel(),
) {
    val colors = JiLiuTheme.colors
    val context = LocalContext.current
    // Home state feeds the drawer fields, the paste prompt, the initial tab and the
    // network-degraded flag used by the offline banner.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val recordsState by recordsViewModel.uiState.collectAsStateWithLifecycle()
    val knowledgeBasesState by knowledgeBasesViewModel.uiState.collectAsStateWithLifecycle()
    val outputsState by outputsViewModel.uiState.collectAsStateWithLifecycle()
    val kbPickerState by knowledgeBasePickerViewModel.uiState.collectAsStateWithLifecycle()
    // A non-null record id both shows the knowledge-base picker sheet and pauses clipboard
    // auto-reading.
    val pickerForRecordId by knowledgeBasePickerViewModel.openForRecordId.collectAsStateWithLifecycle()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // initialPage is only read when the pager state is first created; after that the pager leads
    // and the view model follows through the settledPage effect.
    val pagerState = rememberPagerState(
        initialPage = state.selectedTab.ordinal,
        pageCount = { HomeTab.entries.size },
    )
    // 来源列表滚动状态
    val inputListState = rememberLazyListState()
    // Both strings are resolved here because stringResource is composable and cannot be called
    // inside the retryNetwork callback.
    val reconnectedToast = stringResource(R.string.offline_reconnected_toast)
    val retryFailedToast = stringResource(R.string.offline_retry_failed_toast)
    // Holds the already-resolved retry result text; it has top priority in the shared toast.
    var offlineToast by remember { mutableStateOf<String?>(null) }

    // 添加来源 / 粘贴 Sheet 状态；粘贴 Sheet 的开关与预填文本用 rememberSaveable 保存
    var sheetToast by remember { mutableStateOf<UiText?>(null) }
    // Unlike the paste flags, this flag, sheetToast and duplicate use plain remember, so they
    // reset if the activity is recreated.
    var showAddSourceSheet by remember { mutableStateOf(false) }
    var pasteOpen by rememberSaveable { mutableStateOf(false) }
    var pasteInitial by rememberSaveable { mutableStateOf("") }
    // When non-null, PasteSheet shows the duplicate prompt; it is cleared whenever the paste sheet
    // opens, closes or a paste is accepted.
    var duplicate by remember { mutableStateOf<DuplicateInfo?>(null) }
    val submitPhase by recordsViewModel.submitPhase.collectAsStateWithLifecycle()
    val uploadToast by recordsViewModel.uploadToast.collectAsStateWithLifecycle()
    val deleteToast by recordsViewModel.deleteToast.collectAsStateWithLifecycle()
    val ingestQuotaBlocked by recordsViewModel.ingestQuotaBlocked.collectAsStateWithLifecycle()

    // 自动读取剪贴板：仅在添加来源、粘贴、知识库选择弹层都未打开时启用
    val autoReadActive = !showAddSourceSheet && !pasteOpen && pickerForRecordId == null
    ClipboardUrlWatcher(autoReadActive, viewModel::onClipboardReady)

    // 粘贴提示到来 → 预填粘贴框并打开粘贴 Sheet
    val pastePrompt = state.pastePrompt
    // Keyed on the prompt value, so a null prompt returns early and never reopens the sheet.
    // Because closing the sheet clears the prompt, the same text arriving again later still
    // changes the key and reopens it.
    LaunchedEffect(pastePrompt) {
        val prompt = state.pastePrompt ?: return@LaunchedEffect
        // The prompt text becomes the editable prefill, and any stale error or duplicate state is
        // dropped before the sheet shows.
        pasteInitial = prompt
        sheetToast = null
        duplicate = null
        pasteOpen = true
    }

    // 切回来源 Tab 并把列表滚回顶部
    val backToInputTop: () -> Unit = {
        scope.launch {
            // Both scrolls run in sequence in one coroutine, so the list only jumps to item 0
            // after the pager has reached the records page.
            pagerState.animateScrollToPage(HomeTab.Input.ordinal)
            inputListState.animateScrollToItem(0)
        }
    }
    /**
     * 粘贴提交结果处理：
     * - Accepted：清空提示与重复态 → 执行 [onAccepted] → 回到来源列表顶部；
     * - Duplicate：原地显示重复提示；
     * - Failed：在 Sheet 底部显示错误文案。
     */
    val onPasteOutcome: (SubmitPasteOutcome, () -> Unit) -> Unit = { outcome, onAccepted ->
        when (outcome) {
            // In both call sites onAccepted is closePasteSheet, so an accepted paste closes the
            // sheet before the list is scrolled to its top.
            SubmitPasteOutcome.Accepted -> {
                sheetToast = null
                duplicate = null
                onAccepted()
                backToInputTop()
            }
            is SubmitPasteOutcome.Duplicate -> {
                sheetToast = null
                // The sheet stays open and shows the existing record's id and message instead of
                // an error.
                duplicate = DuplicateInfo(outcome.recordId, outcome.message)
            }
            is SubmitPasteOutcome.Failed -> { sheetToast = outcome.text }
        }
    }
    // Used for sources not yet supported; the text appears inside the add-source sheet.
    val onUnsupported: () -> Unit = { sheetToast = UiText.Local(R.string.records_coming_soon) }
    // 选中文件后关闭添加来源 Sheet、提交上传并回到列表顶部
    val onPickedFile: (String) -> Unit = { uri ->
        showAddSourceSheet = false
        sheetToast = null
        recordsViewModel.submitFile(uri)
        backToInputTop()
    }
    // 图片/视频：系统 Photo Picker
    val pickMediaLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri -> if (uri != null) onPickedFile(uri.toString()) }
    // 文件：系统文档选择器
    val openDocumentLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri -> if (uri != null) onPickedFile(uri.toString()) }

    // 抽屉打开时刷新抽屉数据
    LaunchedEffect(drawerState.currentValue) {
        // currentValue changes only when the drawer settles, so the data is refreshed once per
        // completed opening, not during the drag.
        if (drawerState.currentValue == DrawerValue.Open) viewModel.refreshDrawer()
    }

    // 新建知识库回流：交给选择器处理后通知调用方
    LaunchedEffect(createdKnowledgeBaseId) {
        // A null id means nothing is pending. The picker view model gets the new id first, then
        // the caller is told it was consumed.
        val id = createdKnowledgeBaseId ?: return@LaunchedEffect
        knowledgeBasePickerViewModel.onKnowledgeBaseCreated(id)
        onCreatedKnowledgeBaseHandled()
    }

    // 首次组合时把抽屉复位为关闭
    LaunchedEffect(Unit) { drawerState.snapTo(DrawerValue.Closed) }

    // 新卡片置顶时，若列表仍在顶部附近则滚回顶部
    val topCardId = recordsState.cards.firstOrNull()?.id
    // The key changes only when a different card becomes first. The list follows only if its first
    // visible index is 0 or 1, so a user reading at index 5 is not pulled away.
    LaunchedEffect(topCardId) {
        if (topCardId == null) return@LaunchedEffect
        if (inputListState.firstVisibleItemIndex <= 1) inputListState.animateScrollToItem(0)
    }

    // 页面停稳后同步选中 Tab，并通知各页面可见性
    LaunchedEffect(pagerState.settledPage) {
        // settledPage indexes HomeTab.entries, matching pageCount and the ordinals used for
        // scrolling.
        val tab = HomeTab.entries[pagerState.settledPage]
        JiLiuLog.d(TAG, "tab 停稳在 $tab")
        viewModel.selectTab(tab)
        // Sent on every settle, so leaving the outputs page reports false and entering it reports
        // true.
        outputsViewModel.onTabVisibilityChanged(tab == HomeTab.Outputs)
        when (tab) {
            HomeTab.Input, HomeTab.Outputs -> Unit
            // Called each time the pager settles on the knowledge-bases page, including
            // re-entries.
            HomeTab.KnowledgeBases -> knowledgeBasesViewModel.onTabEntered()
        }
    }
    val openDrawer: () -> Unit = { scope.launch { drawerState.open() } }

    // gesturesEnabled follows isOpen: while closed, horizontal swipes go to the pager instead of
    // opening the drawer, and once open the drawer can be swiped shut. Each drawer entry launches
    // the close animation and calls its navigation callback immediately, without waiting for the
    // drawer to finish closing.
    ModalNavigationDrawer(
        drawerContent = {
            AppDrawerSheet(
                drawerState,
                state.displayName,
                state.membershipTier,
                state.storage,
                state.storageLoading,
                state.storageFailed,
                viewModel::refreshDrawer,
                state.loggingOut,
                { scope.launch { drawerState.close() }; onOpenGeneralSettings() },
                { scope.launch { drawerState.close() }; onOpenProfile() },
                { scope.launch { drawerState.close() }; onOpenMembership() },
                { scope.launch { drawerState.close() }; onOpenAbout() },
                { scope.launch { drawerState.close() }; onOpenHelpFeedback() },
                { scope.launch { drawerState.close() }; onOpenDeleteAccount() },
                { viewModel.logout(onLoggedOut) },
            )
        },
        drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen,
        scrimColor = ScrimColor,
    ) {
        Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The top bar, tab row and banner take their natural height; the pager below fills
                // the rest.
                HomeTopBar(
                    onOpenDrawer = openDrawer,
                    onOpenSearch = onOpenSearch,
                )
                // 以目标页高亮 Tab，滑动过程中即时跟随
                val tab = HomeTab.entries[pagerState.targetPage]
                // targetPage follows the swipe as it happens. A click only animates the pager, and
                // selectTab runs later, once the page settles.
                HomeTabRow(tab, { selected -> scope.launch { pagerState.animateScrollToPage(selected.ordinal) } })
                // 网络降级或列表离线，且列表有数据时显示离线条
                val listHasData = recordsState.cards.isNotEmpty()
                // The banner needs cached cards; for example, when offline with an empty list it
                // stays hidden and the list's own state shows instead.
                val bannerVisible = (state.networkDegraded || recordsState.offline) && listHasData
                OfflineBanner(
                    bannerVisible,
                    {
                        // The list retry and the network probe run side by side, and only the
                        // probe result drives the toast text.
                        recordsViewModel.retry()
                        // 重试网络后提示恢复或失败
                        viewModel.retryNetwork { restored ->
                            offlineToast = if (restored) reconnectedToast else retryFailedToast
                        }
                    },
                )
                // weight(1f) lets the pager take all remaining column height.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.weight(1f),
                ) { page ->
                    when (HomeTab.entries[page]) {
                        // Choosing a knowledge base for a card opens the picker with that record
                        // id, which makes the picker sheet visible.
                        HomeTab.Input -> RecordsListScreen(
                            recordsState,
                            inputListState,
                            recordsViewModel::refresh,
                            recordsViewModel::loadMore,
                            recordsViewModel::retry,
                            { recordId -> knowledgeBasePickerViewModel.open(recordId) },
                            onOpenRecord,
                            recordsViewModel::cancelUpload,
                            recordsViewModel::retryUpload,
                            recordsViewModel::discardUpload,
                            recordsViewModel::deleteRecord,
                        )
                        HomeTab.KnowledgeBases -> KnowledgeBasesScreen(
                            knowledgeBasesState,
                            knowledgeBasesViewModel::refresh,
                            knowledgeBasesViewModel::retry,
                            onOpenCreateKnowledgeBase,
                            onOpenKnowledgeBase,
                        )
                        HomeTab.Outputs -> OutputsListScreen(
                            outputsState,
                            onOpenOutput,
                            outputsViewModel::refresh,
                            outputsViewModel::loadMore,
                            outputsViewModel::retry,
                        )
                    }
                }
            }
            // 底部居中的添加入口：打开添加来源 Sheet 并刷新录入额度
            HomeAddButton(
                {
                    // The ingest quota is refreshed on each opening, so the sheet's blocked flag
                    // reflects current usage.
                    showAddSourceSheet = true
                    recordsViewModel.refreshIngestQuota()
                },
                Modifier.align(Alignment.BottomCenter).navigationBarsPadding(),
            )
            if (showAddSourceSheet) {
                AddSourceSheet(
                    {
                        // Dismissing also drops any error left over from an unsupported option.
                        showAddSourceSheet = false
                        sheetToast = null
                    },
                    {
                        // 从剪贴板读取文本预填粘贴 Sheet
                        showAddSourceSheet = false
                        sheetToast = null
                        // The stamp and text are read right away and the stamp is reported as
                        // handled, so the view model has a record of this clipboard content having
                        // been used here.
                        val stamp = ClipboardReader.readStamp(context)
                        val text = ClipboardReader.readText(context)
                        viewModel.markClipboardHandled(stamp)
                        // An empty or unreadable clipboard opens the paste sheet with an empty
                        // field.
                        pasteInitial = text ?: ""
                        duplicate = null
                        pasteOpen = true
                    },
                    {
                        sheetToast = null
                        // The add-source sheet stays open until onPickedFile runs with a chosen
                        // uri.
                        pickMediaLauncher.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageAndVideo,
                            ),
                        )
                    },
                    {
                        sheetToast = null
                        // UPLOAD_MIME_TYPES limits which documents the system picker offers.
                        openDocumentLauncher.launch(UPLOAD_MIME_TYPES)
                    },
                    onUnsupported,
                    ingestQuotaBlocked,
                    sheetToast?.asString(),
                    { sheetToast = null },
                )
            }
            // Visibility comes only from the view model's openForRecordId, so closing the picker
            // goes through its close or submit.
            if (pickerForRecordId != null) {
                KnowledgeBasePickerSheet(
                    kbPickerState,
                    knowledgeBasePickerViewModel::toggle,
                    {
                        // The picker view model is told first, so it can take the new id when it
                        // comes back through createdKnowledgeBaseId.
                        knowledgeBasePickerViewModel.onNavigateToCreate()
                        onOpenCreateKnowledgeBase()
                    },
                    knowledgeBasePickerViewModel::submit,
                    knowledgeBasePickerViewModel::close,
                    knowledgeBasePickerViewModel::onToastShown,
                )
            }
            // The dialog shows while the picker state lists names and goes away once
            // onFullAlertShown clears them.
            kbPickerState.fullAlertNames?.let { names ->
                KnowledgeBaseFullDialog(names, knowledgeBasePickerViewModel::onFullAlertShown)
            }
            if (pasteOpen) {
                // Clearing the prompt here is what lets the same prompt text reopen the sheet
                // later.
                val closePasteSheet: () -> Unit = {
                    pasteOpen = false
                    duplicate = null
                    viewModel.clearPastePrompt()
                }
                // Both submit paths share onPasteOutcome. The second one differs only by passing
                // true and is wired next to the duplicate info, while opening the duplicate record
                // closes the sheet before navigating.
                PasteSheet(
                    pasteInitial,
                    submitPhase,
                    {
                        // Dismissal clears the sheet error as well as the paste state.
                        sheetToast = null
                        closePasteSheet()
                    },
                    { text ->
                        recordsViewModel.submitPaste(text) { outcome ->
                            onPasteOutcome(outcome, closePasteSheet)
                        }
                    },
                    sheetToast?.asString(),
                    { sheetToast = null },
                    duplicate,
                    { recordId ->
                        closePasteSheet()
                        // Navigation happens after the sheet and prompt are cleared, so returning
                        // does not show the sheet again.
                        onOpenRecord(recordId)
                    },
                    { text ->
                        recordsViewModel.submitPaste(text, true) { outcome ->
                            onPasteOutcome(outcome, closePasteSheet)
                        }
                    },
                    { duplicate = null },
                )
            }
            // 提示优先级：离线重试结果 > 上传结果 > 删除结果
            val toastMessage = offlineToast
                ?: uploadToast?.asString()
                ?: deleteToast?.asString()
            // The dismiss branch checks sources in the same order as toastMessage, so it always
            // clears the one on screen. For example, with both an offline result and an upload
            // result set, the offline text shows and clears first, then the upload text appears.
            JiLiuToast(
                toastMessage,
                {
                    when {
                        offlineToast != null -> offlineToast = null
                        uploadToast != null -> recordsViewModel.onUploadToastShown()
                        else -> recordsViewModel.onDeleteToastShown()
                    }
                },
                Modifier.padding(bottom = 56.dp),
            )
        }
    }
}

/**
 * App name sits between the menu and search icons; SpaceBetween pushes the icons to the edges, and
 * the row sits below the status bar.
 */
@Composable
private fun HomeTopBar(
    onOpenDrawer: () -> Unit,
    onOpenSearch: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(start = 20.dp, top = 6.dp, end = 20.dp)
            .height(40.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Opens the drawer, which is the only way to open it while drawer gestures are disabled.
        MenuIcon(onClick = onOpenDrawer)
        Text(
            text = stringResource(R.string.app_name),
            color = colors.text,
            fontSize = 19.sp,
            fontWeight = FontWeight.Medium,
        )
        SearchIcon(onClick = onOpenSearch)
    }
}

// 三条横线的菜单图标
@Composable
private fun MenuIcon(onClick: () -> Unit) {
    // The label is read during composition and applied through semantics, since the icon is drawn
    // from plain boxes and has no built-in description.
    val description = stringResource(R.string.home_menu)
    // With indication set to null the tap shows no ripple, and a remembered source keeps
    // interactions stable across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(top = 8.dp, end = 6.dp, bottom = 8.dp)
            .semantics { contentDescription = description },
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Two 22 dp bars and a shorter 15 dp bar, each 2 dp tall with 4 dp gaps, give a 14 dp
        // glyph inside 16 dp of vertical padding.
        MenuBar(22)
        MenuBar(22)
        MenuBar(15)
    }
}

@Composable
private fun MenuBar(width: Int) {
    // A bar with rounded ends in the theme text colour, sized by the given width in dp.
    Box(
        modifier = Modifier
            .size(width.dp, 2.dp)
            .background(JiLiuTheme.colors.text, RoundedCornerShape(2.dp)),
    )
}

// 由圆环和斜柄组成的放大镜图标
@Composable
private fun SearchIcon(onClick: () -> Unit) {
    // Draws a magnifier inside a 20 dp box, labelled for accessibility like the menu icon and also
    // without a ripple.
    val colors = JiLiuTheme.colors
    val description = stringResource(R.string.home_search)
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(vertical = 8.dp)
            .size(20.dp)
            .semantics { contentDescription = description },
    ) {
        // The lens: a 16 dp circle drawn only as a 2 dp border.
        Box(
            modifier = Modifier
                .size(16.dp)
                .border(2.dp, colors.text, CircleShape),
        )
        // The handle: a 7 by 2 dp bar moved to (13, 17) dp, then turned 45 degrees about its own
        // centre so it points away from the lower right of the ring.
        Box(
            modifier = Modifier
                .offset(13.dp, 17.dp)
                .size(7.dp, 2.dp)
                .rotate(45f)
                .background(colors.text, RoundedCornerShape(2.dp)),
        )
    }
}
