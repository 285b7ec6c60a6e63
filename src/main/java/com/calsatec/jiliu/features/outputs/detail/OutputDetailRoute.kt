/*
 * Connects the output detail screen to its Hilt-provided view model: it collects UI state with
 * lifecycle awareness and forwards retry and resume events. Two saveable flags drive a two-step
 * delete flow. The more-actions sheet hands off to a confirmation sheet, which calls delete and,
 * through delete's callback, closes itself and leaves navigation to the caller.
 */
package com.calsatec.jiliu.features.outputs.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun OutputDetailRoute(
    onBack: () -> Unit,
    onOpenWikiPage: (String) -> Unit,
    /** 删除成功后的导航行为外化 */
    onDeleted: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: OutputDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // rememberSaveable keeps each sheet's visibility across configuration changes, so a rotated
    // screen shows the same sheet again.
    var showMoreActionsSheet by rememberSaveable { mutableStateOf(false) }
    var showConfirmSheet by rememberSaveable { mutableStateOf(false) }

    // 每次 resume 时通知 ViewModel
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.onResumed()
    }

    OutputDetailScreen(
        state = uiState,
        docTypeLabels = uiState.docTypeLabels,
        imageStyleLabels = uiState.imageStyleLabels,
        onBack = onBack,
        onRetry = viewModel::load,
        onOpenWikiPage = onOpenWikiPage,
        onOpenMenu = { showMoreActionsSheet = true },
        modifier = modifier,
    )

    if (showMoreActionsSheet) {
        // Choosing delete clears this flag before setting the confirm flag, so the two sheets swap
        // rather than stack.
        OutputMoreActionsSheet(
            onDelete = {
                showMoreActionsSheet = false
                showConfirmSheet = true
            },
            onDismiss = { showMoreActionsSheet = false },
        )
    }

    if (showConfirmSheet) {
        // The view model owns the deleting flag and the toast, and onToastShown lets it clear the
        // toast once it has been displayed.
        DeleteOutputConfirmSheet(
            deleting = uiState.deleting,
            toast = uiState.toast,
            onConfirm = {
                viewModel.delete {
                    // 删除成功：关闭 sheet → 回调外化导航行为
                    showConfirmSheet = false
                    // This runs only inside the callback given to delete, so the confirm sheet
                    // stays open unless delete invokes it.
                    onDeleted()
                }
            },
            onToastShown = viewModel::onToastShown,
            onDismiss = { showConfirmSheet = false },
        )
    }
}
