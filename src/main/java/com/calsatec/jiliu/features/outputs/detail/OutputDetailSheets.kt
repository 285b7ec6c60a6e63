/*
 * Builds the bottom sheets shown from an output's detail screen: a menu sheet offering delete, and
 * a confirmation sheet that carries out the delete. Both use ModalBottomSheet with its built-in
 * handle turned off. Both stack the same parts: a small custom handle, a centered title with a
 * divider under it, an action row, another divider and a cancel row. The confirmation sheet holds
 * no state of its own. The caller's deleting flag swaps the action row for a spinner and blocks
 * every way of closing the sheet. A non-null toast is shown over the sheet through SheetToast,
 * which gets onToastShown as its dismiss callback.
 */
package com.calsatec.jiliu.features.outputs.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SheetToast
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * The delete row only calls onDelete and does not close the sheet. Cancel, scrim taps and swipes
 * all go to onDismiss, so the caller decides when the sheet goes away.
 */
@Composable
internal fun OutputMoreActionsSheet(
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(),
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.surface,
        dragHandle = null,
        scrimColor = ScrimColor,
    ) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
            SmallDragHandle()
            SheetTitle(stringResource(R.string.output_detail_more))
            ActionRow(
                label = stringResource(R.string.output_detail_delete),
                color = colors.danger,
                onClick = onDelete,
            )
            Divider()
            CancelRow(onDismiss)
        }
    }
}

@Composable
internal fun DeleteOutputConfirmSheet(
    deleting: Boolean,
    toast: UiText?,
    onConfirm: () -> Unit,
    onToastShown: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // While deleting is true, scrim taps and back presses do nothing, so the sheet cannot close in
    // the middle of a delete. The lambda is keyed on deleting and onDismiss so it is rebuilt when
    // either changes; without keys it would keep the first captured flag.
    val dismiss = remember(deleting, onDismiss) {
        { if (!deleting) onDismiss() }
    }
    // Passing sheetGesturesEnabled = !deleting also stops the user from dragging the sheet down
    // while the delete runs.
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = rememberModalBottomSheetState(),
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.surface,
        dragHandle = null,
        scrimColor = ScrimColor,
        sheetGesturesEnabled = !deleting,
    ) {
        Box {
            Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
                SmallDragHandle()
                SheetTitle(stringResource(R.string.output_detail_delete_confirm))
                // While deleting, a fixed 56dp row with a spinner takes the place of the delete
                // action. This removes the clickable row, so onConfirm cannot fire a second time.
                if (deleting) {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(DELETE_ROW_HEIGHT),
                        contentAlignment = Alignment.Center,
                    ) {
                        // CircularProgressIndicator with indeterminate default = continuous rotation.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = colors.danger,
                            strokeWidth = 2.dp,
                        )
                    }
                } else {
                    ActionRow(
                        label = stringResource(R.string.output_detail_delete),
                        color = colors.danger,
                        onClick = onConfirm,
                    )
                }
                Divider()
                // Cancel follows the same guard as dismiss and is ignored while deleting.
                CancelRow(remember(deleting, onDismiss) { { if (!deleting) onDismiss() } })
            }
            // The toast is placed after the Column inside the Box, so it draws on top of the rows,
            // centered. Its message is null when toast is null.
            SheetToast(
                message = toast?.asString(),
                onDismiss = onToastShown,
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 22.dp),
            )
        }
    }
}

/**
 * Draws its own divider under the text. The line height works out to 13sp × 1.5 = 19.5sp.
 */
@Composable
internal fun SheetTitle(label: String) {
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 6.dp, end = 20.dp, bottom = 14.dp),
        color = JiLiuTheme.colors.text3,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        lineHeight = 13.sp * 1.5f,
    )
    Divider()
}

@Composable
internal fun SmallDragHandle() {
    // Draws a 32×4dp rounded bar with 12dp of space above and below, replacing the handle turned
    // off through dragHandle = null.
    Box(Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 12.dp), contentAlignment = Alignment.Center) {
        Box(Modifier.width(32.dp).height(4.dp).clip(RoundedCornerShape(2.dp)).background(JiLiuTheme.colors.borderStrong))
    }
}

@Composable
internal fun Divider() {
    Box(Modifier.fillMaxWidth().height(1.dp).background(JiLiuTheme.colors.border))
}

@Composable
internal fun ActionRow(
    label: String,
    color: Color,
    onClick: () -> Unit,
) {
    // Because clickable comes before padding, the whole padded row responds to taps, not just the
    // text.
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        color = color,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun CancelRow(onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // The row is 74dp tall with 18dp of bottom padding, so the label sits centered in the upper
    // 56dp (74 − 18). The full 74dp area is clickable.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(CANCEL_ROW_HEIGHT)
            .background(colors.surface)
            .clickable(onClick = onClick)
            .padding(bottom = 18.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.common_cancel),
            color = colors.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Both sheets share this scrim: black at 42% opacity.
 */
internal val ScrimColor: Color = Color.Black.copy(alpha = 0.42f)
private val DELETE_ROW_HEIGHT = 56.dp
private val CANCEL_ROW_HEIGHT = 74.dp
