/*
 * Renders the account-deletion reason page from a DeleteAccountUiState. A scrollable card shows a
 * skeleton, an error view with retry, or a tappable reason list, and a submit button sits below
 * the scroll area. Data reaches the composables only through the state and callbacks; the one
 * piece of local state is whether the confirm dialog is open. The button only opens a
 * ConfirmDialog, and onConfirmDelete runs only from that dialog's confirm action, so a deletion
 * takes two taps. Rows report taps by reason key, and their checks come from the caller's state.
 */
package com.calsatec.jiliu.features.deleteaccount

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.ConfirmDialog
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.PrimaryButton
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** 注销账号 · 选择原因。状态驱动：页内骨架 → 内容 / 错误，附「申请注销」按钮。 */
@Composable
fun DeleteAccountReasonScreen(
    state: DeleteAccountUiState,
    onToggleReason: (String) -> Unit,
    onRetryOptions: () -> Unit,
    onConfirmDelete: () -> Unit,
    onToastShown: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Held with remember rather than rememberSaveable, so an open dialog is closed again after
    // activity recreation.
    var showConfirm by remember { mutableStateOf(false) }

    // The toast is a later child of this Box, so it is drawn over the scaffold's content.
    Box(modifier = modifier.fillMaxSize()) {
        // The inner Column uses weight(1f) to take the remaining height, which keeps the submit
        // button below the scroll area, so the scaffold's own padding and scrolling are turned
        // off.
        SecondaryPageScaffold(
            title = stringResource(R.string.delete_account_title),
            onBack = onBack,
            contentPadding = PaddingValues(0.dp),
            scrollable = false,
        ) {
            // 内容区滚动：原因卡片；「申请注销」按钮位于滚动区下方
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(start = 18.dp, end = 18.dp, top = 4.dp, bottom = 10.dp),
            ) {
                ReasonCard(
                    state = state,
                    onToggleReason = onToggleReason,
                    onRetryOptions = onRetryOptions,
                )
            }

            // 申请注销：点击先弹出确认框
            Box(
                modifier = Modifier.padding(start = 18.dp, end = 18.dp, top = 8.dp, bottom = 30.dp),
            ) {
                // Tapping only raises showConfirm; enabled follows state.canSubmit and the spinner
                // follows state.submitting.
                PrimaryButton(
                    text = stringResource(R.string.delete_account_submit),
                    onClick = { showConfirm = true },
                    enabled = state.canSubmit,
                    loading = state.submitting,
                )
            }
        }

        // 表单失败 toast：消费后用 onToastShown 清空
        JiLiuToast(message = state.toast?.asString(), onDismiss = onToastShown)
    }

    // The dialog is composed after the Box. Confirm clears showConfirm before forwarding to
    // onConfirmDelete; dismiss only clears it.
    if (showConfirm) {
        // 确认注销弹窗
        ConfirmDialog(
            title = stringResource(R.string.delete_account_confirm_title),
            description = stringResource(R.string.delete_account_confirm_desc),
            confirmText = stringResource(R.string.delete_account_confirm_action),
            onConfirm = {
                showConfirm = false
                onConfirmDelete()
            },
            onDismiss = { showConfirm = false },
            loading = state.submitting,
        )
    }
}

/** 原因内容区：卡片容器 = 说明段落 + 原因列表；状态驱动（skeleton / error / 内容） */
@Composable
private fun ReasonCard(
    state: DeleteAccountUiState,
    onToggleReason: (String) -> Unit,
    onRetryOptions: () -> Unit,
) {
    val c = JiLiuTheme.colors
    // One shape serves both background and border, so the outline follows the same 14dp corners as
    // the fill.
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(c.surface, shape)
            .border(1.dp, c.border, shape)
            .padding(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 14.dp),
    ) {
        // 说明段落：一行说明 + 多选要求，字号均为 13
        Text(
            text = stringResource(R.string.delete_account_reason_intro),
            color = c.text2,
            fontSize = 13.sp,
            lineHeight = 24.05.sp,
        )
        Text(
            text = stringResource(R.string.delete_account_reason_multi),
            color = c.text2,
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 18.dp),
        )

        // Skeleton takes priority over error. When both flags are false and reasons is empty, the
        // card shows only the two intro texts.
        if (state.showReasonsSkeleton) {
            ReasonSkeleton(modifier = Modifier.padding(top = 6.dp))
        } else if (state.showReasonsError) {
            // A fixed 240dp height is needed because the vertically scrolling parent gives no
            // bounded height.
            Box(modifier = Modifier.fillMaxWidth().height(240.dp)) {
                // When offline is true the network spec is shown, otherwise the load-failed spec;
                // both call onRetryOptions for retry.
                StateViewContent(
                    spec = if (state.offline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                    onAction = onRetryOptions,
                )
            }
        } else {
            Column(modifier = Modifier.padding(top = 6.dp)) {
                // Rows follow the order of state.reasons, and each one toggles by its key, not its
                // label.
                state.reasons.forEach { reason ->
                    ReasonRow(
                        reason = reason,
                        onClick = { onToggleReason(reason.key) },
                    )
                }
            }
        }
    }
}

/**
 * Six placeholder bars, each 70% of the card's inner width.
 */
private const val SKELETON_ROWS = 6
private const val SKELETON_WIDTH_FRACTION = 0.7f

/** 原因行骨架：6 条灰底骨架条 */
@Composable
private fun ReasonSkeleton(modifier: Modifier = Modifier) {
    val c = JiLiuTheme.colors
    Column(
        modifier = modifier.padding(top = 10.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The index is unused. Six 18dp bars with five 16dp gaps give 108 + 80 = 188dp, plus 10dp
        // of top padding.
        for (i in 0 until SKELETON_ROWS) {
            // clip comes before background so the hover fill gets the 4dp rounded corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth(SKELETON_WIDTH_FRACTION)
                    .height(18.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(c.hover),
            )
        }
    }
}

/** 单行原因：方形多选框 + 原因文案（13.5sp text） */
@Composable
private fun ReasonRow(
    reason: DeletionReasonUi,
    onClick: () -> Unit,
) {
    val c = JiLiuTheme.colors
    // Paired with indication = null, so a tap gives no ripple; only the checkbox change shows the
    // tap.
    val interaction = remember { MutableInteractionSource() }
    // clickable is applied before padding, so the 10dp vertical padding is part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The box has no state of its own; it changes only when the caller flips reason.selected
        // and recomposes.
        SquareCheckbox(checked = reason.selected)
        Text(
            text = reason.label,
            color = c.text,
            fontSize = 13.5.sp,
        )
    }
}

/** 方形多选框：18×18 / 圆角 5；选中 primary 底 + onPrimary ✓ 11sp，未选 sunken 底 + 1.5dp borderStrong 边框 */
@Composable
private fun SquareCheckbox(checked: Boolean) {
    val c = JiLiuTheme.colors
    val shape = RoundedCornerShape(5.dp)
    // When checked, the border matches the primary fill so the box reads as solid. When unchecked,
    // a borderStrong outline is drawn over the sunken fill.
    Box(
        modifier = Modifier
            .size(18.dp)
            .clip(shape)
            .background(if (checked) c.primary else c.sunken)
            .border(1.5.dp, if (checked) c.primary else c.borderStrong, shape),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            // A line height equal to the font size keeps the text box tight, so Alignment.Center
            // places the mark in the 18dp box.
            Text(
                text = "✓",
                color = c.onPrimary,
                fontSize = 11.sp,
                lineHeight = 11.sp,
            )
        }
    }
}
