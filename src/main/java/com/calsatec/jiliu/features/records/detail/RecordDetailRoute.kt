/*
 * Renders the record detail screen from the detail ViewModel's state and layers dialogs and sheets
 * over it, each shown while a state field is non-null or a local flag is set. A second ViewModel
 * drives the knowledge-base picker, which stays visible while its openForRecordId is non-null. The
 * more-actions sheet only flips local flags or calls into the ViewModels. One-shot source-open
 * events are collected in an effect and sent to the browser or to a system app.
 */
package com.calsatec.jiliu.features.records.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.image.viewer.ImageViewerDialog
import com.calsatec.jiliu.designsystem.relativeTimeText
import com.calsatec.jiliu.features.records.detail.source.SourceDownloadDialog
import com.calsatec.jiliu.features.records.detail.source.SourceOpenEvent
import com.calsatec.jiliu.features.records.detail.source.SourceTextReader
import com.calsatec.jiliu.features.records.picker.KnowledgeBaseFullDialog
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerSheet
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel
import com.calsatec.jiliu.support.log.JiLiuLog
import com.calsatec.jiliu.support.openExternalUrl
import com.calsatec.jiliu.support.openWithSystemApp

/** Record detail route wiring ViewModels and screen events to the screen UI. */
@Composable
fun RecordDetailRoute(
    onBack: () -> Unit,
    onOpenCreateKnowledgeBase: () -> Unit,
    onOpenWikiPage: (String) -> Unit,
    createdKnowledgeBaseId: String?,
    onCreatedKnowledgeBaseHandled: () -> Unit,
    viewModel: RecordDetailViewModel = hiltViewModel(),
    pickerViewModel: KnowledgeBasePickerViewModel = hiltViewModel(),
) {
    // Both ViewModels' states are collected with lifecycle awareness, so collection pauses while
    // the screen is below the started state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val pickerState by pickerViewModel.uiState.collectAsStateWithLifecycle()
    val openForRecordId by pickerViewModel.openForRecordId.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // These flags use remember rather than rememberSaveable, so a configuration change resets them
    // and closes any open sheet.
    var showMoreActions by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    // 复制记录 id 成功后的本地提示标志。
    var showCopiedToast by remember { mutableStateOf(false) }

    // 新建知识库返回后，交给选库 ViewModel 处理新库
    LaunchedEffect(createdKnowledgeBaseId) {
        // The effect restarts whenever the id changes and skips null. The id is handed to the
        // picker first, and only then reported back as handled.
        if (createdKnowledgeBaseId != null) {
            pickerViewModel.onKnowledgeBaseCreated(createdKnowledgeBaseId)
            onCreatedKnowledgeBaseHandled()
        }
    }

    // 收集"打开源文件"事件：浏览器 / 系统 App 分别拉起，找不到系统 App 时交给 ViewModel 处理。
    LaunchedEffect(viewModel) {
        // Keyed on the ViewModel, so one collector runs per ViewModel instance and is cancelled
        // when the route leaves composition.
        viewModel.sourceEvents.collect { event ->
            when (event) {
                is SourceOpenEvent.Browser -> openExternalUrl(context, event.url)
                is SourceOpenEvent.SystemApp -> {
                    // A false result means no app could open the file, and the ViewModel is told
                    // so it can react.
                    if (!openWithSystemApp(context, event.file, event.mimeType)) {
                        viewModel.onNoAppToOpenSource()
                    }
                }
            }
        }
    }
    RecordDetailScreen(
        state = state,
        onBack = onBack,
        onRetry = viewModel::load,
        onOpenSource = viewModel::openSource,
        onOpenWikiPage = onOpenWikiPage,
        // 外部链接交给系统打开。
        onOpenOriginalVideo = { url -> openExternalUrl(context, url) },
        // 媒体地址失效时重新拉取摘要以刷新地址。
        onReloadMedia = viewModel::reloadSummaryForFreshMediaUrl,
        onOpenMore = { showMoreActions = true },
        toast = if (showDeleteConfirm) null else {
            // While the delete confirmation is open, the screen shows no toast because the confirm
            // sheet shows state.toast itself. Otherwise the local copied notice takes precedence
            // over the ViewModel toast. Dismissal clears both, so a ViewModel toast that was
            // pending is acknowledged too.
            if (showCopiedToast) {
                UiText.Local(R.string.record_detail_id_copied)
            } else {
                state.toast
            }
        },
        onToastShown = {
            showCopiedToast = false
            viewModel.onToastShown()
        },
    )

    // 源文件下载进度对话框
    state.sourceDownload?.let { download ->
        SourceDownloadDialog(
            progress = download.progress,
            failed = download.failed,
            onCancel = viewModel::cancelSourceDownload,
            onRetry = viewModel::retrySourceDownload,
        )
    }

    // 图片预览：标题 + 时间/来源
    state.imageViewerUrl?.let { url ->
        val header = state.header
        // The header can be null, and relativeTimeText can yield null, so the meta line degrades
        // to the source text alone.
        val createdAt = relativeTimeText(header?.createdAt)
        val sourceType = sourceText(header?.sourceType.orEmpty())
        val timeAndSource =
            if (createdAt != null) {
                // With both parts present, record_detail_meta formats the time followed by the
                // source.
                stringResource(R.string.record_detail_meta, createdAt, sourceType)
            } else {
                sourceType
            }
        ImageViewerDialog(
            url = url,
            title = header?.title,
            meta = timeAndSource,
            onDismiss = viewModel::closeImageViewer,
        )
    }

    // 文本型附件阅读器
    state.textReader?.let { reader ->
        SourceTextReader(
            file = reader.file,
            markdown = reader.markdown,
            onClose = viewModel::closeTextReader,
        )
    }

    // 「⋯」更多操作底部弹框：复制记录 id / 加入知识库 / 删除。
    if (showMoreActions) {
        // The change-knowledge-base option appears only when the header status is exactly "ready".
        // A null header hides it. Preselection passes the record's tag ids as a set, which is
        // empty when the header or its tags are null. The copied flag is set after copyRecordId
        // returns, even if copying failed, because that function swallows errors.
        RecordMoreActionsSheet(
            showChangeKnowledgeBase = state.header?.status == "ready",
            onCopyId = {
                showMoreActions = false
                copyRecordId(context, viewModel.recordId)
                showCopiedToast = true
            },
            onChangeKnowledgeBase = {
                showMoreActions = false
                pickerViewModel.open(
                    recordId = viewModel.recordId,
                    preselected = state.header?.tags?.map { it.id }?.toSet().orEmpty(),
                )
            },
            onDelete = {
                showMoreActions = false
                showDeleteConfirm = true
            },
            onDismiss = { showMoreActions = false },
        )
    }

    // 删除二次确认：删除成功后关闭确认框并返回（onBack）。
    if (showDeleteConfirm) {
        // Confirming starts deletion, and the callback closes the sheet and navigates back.
        // Dismissing only clears the flag, and the screen's own toast returns.
        DeleteRecordConfirmSheet(
            deleting = state.deleting,
            toast = state.toast,
            onConfirm = {
                viewModel.delete(onDeleted = {
                    showDeleteConfirm = false
                    onBack()
                })
            },
            onToastShown = viewModel::onToastShown,
            onDismiss = { showDeleteConfirm = false },
        )
    }

    // 「加入知识库」选库浮层：选库 ViewModel 打开时显示。
    if (openForRecordId != null) {
        // The picker ViewModel is notified before navigation. The new knowledge base's id later
        // comes back through createdKnowledgeBaseId and is handled by the effect above.
        KnowledgeBasePickerSheet(
            state = pickerState,
            onToggle = pickerViewModel::toggle,
            onCreate = {
                pickerViewModel.onNavigateToCreate()
                onOpenCreateKnowledgeBase()
            },
            onDone = pickerViewModel::submit,
            onDismiss = pickerViewModel::close,
            onToastShown = pickerViewModel::onToastShown,
        )
    }

    // 「知识库已满」提示弹框。
    pickerState.fullAlertNames?.let { names ->
        KnowledgeBaseFullDialog(
            names = names,
            onDismiss = pickerViewModel::onFullAlertShown,
        )
    }
}

/**
 * Label attached to the clipboard entry, separate from the copied id text.
 */
private const val CLIP_LABEL = "record id"

/** 把记录 id 复制到系统剪贴板。 */
private fun copyRecordId(
    context: Context,
    recordId: String,
) {
    // Any exception is logged as a warning and not rethrown. If the clipboard service is null, the
    // call does nothing and nothing is logged.
    runCatching {
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        clipboard?.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, recordId))
    }.onFailure { throwable ->
        JiLiuLog.w(TAG, "复制记录 id 到剪贴板失败", throwable)
    }
}

/**
 * Log tag used by the clipboard failure warning.
 */
private const val TAG = "RecordDetail"
