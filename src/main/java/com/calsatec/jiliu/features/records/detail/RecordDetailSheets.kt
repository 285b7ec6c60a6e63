/*
 * Two modal bottom sheets for a record's detail screen: a menu of record actions and a delete
 * confirmation. Both share one scrim and rounded shape, and both turn off the built-in drag handle
 * so that SmallDragHandle can be drawn as the first content row. Every sheet stacks a handle, then
 * a title with a hairline under it, then action rows separated by hairlines, and ends with a
 * cancel row. The caller owns all state: deleting and toast come in as parameters, and every tap
 * is passed back out through a callback.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
 * Shared by both sheets, so the dimmed backdrop is the same black at 42% opacity.
 */
private val ScrimColor = Color.Black.copy(alpha = 0.42f)

@Composable
fun RecordMoreActionsSheet(
    showChangeKnowledgeBase: Boolean,
    onCopyId: () -> Unit,
    onChangeKnowledgeBase: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit
) {
    val colors = JiLiuTheme.colors

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(),
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.surface,
        scrimColor = ScrimColor,
        dragHandle = null
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SmallDragHandle()
            SheetTitle(stringResource(R.string.record_detail_more))
            ActionRow(label = stringResource(R.string.record_detail_copy_id), color = colors.text, onClick = onCopyId)
            // The hairline is added together with the optional row, so separators fall only
            // between rows that are shown.
            if (showChangeKnowledgeBase) {
                SheetHairline()
                ActionRow(
                    label = stringResource(R.string.record_detail_change_kb),
                    color = colors.text,
                    onClick = onChangeKnowledgeBase
                )
            }
            SheetHairline()
            ActionRow(label = stringResource(R.string.record_detail_delete), color = colors.danger, onClick = onDelete)
            SheetHairline()
            CancelRow(onDismiss)
        }
    }
}

@Composable
fun DeleteRecordConfirmSheet(
    deleting: Boolean,
    toast: UiText?,
    onConfirm: () -> Unit,
    onToastShown: () -> Unit,
    onDismiss: () -> Unit
) {
    val colors = JiLiuTheme.colors
    // Keyed on deleting, so the lambda is rebuilt when deletion starts or ends. While deleting is
    // true, back presses and scrim taps do nothing.
    val dismiss: () -> Unit = remember(deleting, onDismiss) {
        { if (!deleting) onDismiss() }
    }

    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = rememberModalBottomSheetState(),
        sheetGesturesEnabled = !deleting,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.surface,
        scrimColor = ScrimColor,
        dragHandle = null
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SmallDragHandle()
                SheetTitle(stringResource(R.string.record_detail_delete_confirm_desc))
                // The spinner box has a fixed height, so the sheet keeps a steady size when the
                // delete label is swapped for progress.
                if (deleting) {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(DELETE_ROW_HEIGHT),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = colors.danger,
                            strokeWidth = 2.dp
                        )
                    }
                } else {
                    ActionRow(
                        label = stringResource(R.string.record_detail_delete),
                        color = colors.danger,
                        onClick = onConfirm
                    )
                }
                SheetHairline()
                CancelRow(onDismiss)
            }
            // Declared after the Column inside the Box, so the toast is drawn on top of the rows
            // and centred over them. A null toast gives a null message, and onToastShown lets the
            // caller clear it.
            SheetToast(
                message = toast?.asString(),
                onDismiss = onToastShown,
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 22.dp)
            )
        }
    }
}

@Composable
private fun SheetTitle(title: String) {
    // The line height is 13sp × 1.5 = 19.5sp, which spaces out titles that wrap onto several
    // lines.
    Text(
        title,
        modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 6.dp, end = 20.dp, bottom = 14.dp),
        color = JiLiuTheme.colors.text3,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        lineHeight = 13.sp * 1.5f
    )
    // The title brings its own bottom separator, so the first row after it needs no hairline of
    // its own.
    SheetHairline()
}

@Composable
private fun SmallDragHandle() {
    val colors = JiLiuTheme.colors
    // The 12dp padding above and below the 4dp bar makes the handle area 28dp tall. The 2dp corner
    // radius is half the bar's height, which gives it fully rounded ends.
    Box(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Box(
            Modifier
                .width(32.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(colors.borderStrong)
        )
    }
}

@Composable
private fun SheetHairline() {
    Box(Modifier.fillMaxWidth().height(1.dp).background(JiLiuTheme.colors.border))
}

@Composable
private fun ActionRow(label: String, color: Color, onClick: () -> Unit) {
    Text(
        label,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 16.dp),
        color = color,
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun CancelRow(onClick: () -> Unit) {
    val c = JiLiuTheme.colors
    // The 18dp bottom padding lies inside the 74dp height, so the label is centred in the upper
    // 56dp. The background is applied before clickable, so the ripple draws over the surface
    // colour.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(CANCEL_ROW_HEIGHT)
            .background(c.surface)
            .clickable(onClick = onClick)
            .padding(bottom = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            stringResource(R.string.common_cancel),
            color = c.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Height of the progress row that stands in for the delete button while deleting.
 */
private val DELETE_ROW_HEIGHT = 56.dp
private val CANCEL_ROW_HEIGHT = 74.dp
