/*
 * Developer preview screen where tapping a row in a list of preview states shows that state's spec
 * below, under an always-visible offline banner. The selected state and any pending toast text
 * live in remembered Compose state. A row tap changes the selection, which moves the checkmark and
 * swaps the rendered content in one recomposition. The banner retry and the content action only
 * set the toast text, and the toast overlay clears it on dismiss.
 */
package com.calsatec.jiliu.features.devoptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.OfflineBanner
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.SettingsCard
import com.calsatec.jiliu.designsystem.SettingsRow
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpec

/**
 * 空态/错误态外观预览页。
 *
 * 列出全部 [PreviewState] 供切换，并渲染所选状态对应的 [StateViewSpec]。
 * 操作按钮与离线横幅只弹 toast，不做真实处理。
 */
@Composable
fun StateViewPreviewScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // Resolved here because click lambdas are not composable and cannot call stringResource
    // themselves.
    val actionToast = stringResource(R.string.dev_preview_action_toast)
    // Null means no toast is showing; dismissing resets it to null so the same text can be shown
    // again.
    var toastMessage by remember { mutableStateOf<String?>(null) }
    // Preview starts on Network; remember keeps the choice across recompositions but not after the
    // screen leaves composition.
    var selectedState by remember { mutableStateOf(PreviewState.Network) }

    // The Box lets the toast, declared after the scaffold, draw on top of it.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        SecondaryPageScaffold(
            stringResource(R.string.dev_state_view_preview),
            onBack,
            contentPadding = PaddingValues(0.dp),
            scrollable = false,
        ) {
            // 离线横幅固定可见，点击只弹 toast
            OfflineBanner(visible = true, onRetry = { toastMessage = actionToast })
            Column(
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SettingsCard {
                    // Only the last row skips its divider, so with three entries only index 2 has
                    // none; the checkmark marks the row equal to selectedState.
                    PreviewState.entries.forEachIndexed { index, state ->
                        SettingsRow(
                            title = stringResource(state.spec().titleBar),
                            value = if (state == selectedState) "\u2713" else null,
                            showChevron = false,
                            showDivider = index != PreviewState.entries.lastIndex,
                            verticalPadding = 13.dp,
                            onClick = { selectedState = state },
                        )
                    }
                }
            }
            // weight(1f) gives the state content whatever space the banner and list leave.
            StateViewContent(
                spec = selectedState.spec(),
                onAction = { toastMessage = actionToast },
                modifier = Modifier.weight(1f),
            )
        }
        JiLiuToast(message = toastMessage, onDismiss = { toastMessage = null })
    }
}
