/*
 * Supplies the two overlays of the knowledge base detail page: a bottom sheet of action rows and a
 * delete confirmation dialog. Neither holds any state of its own; each only forwards taps to the
 * caller's callbacks, so the caller decides when to stop showing them. The sheet is built from the
 * row, divider, title, drag handle and scrim pieces of the output detail package, so changes to
 * those pieces also change this sheet.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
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
import com.calsatec.jiliu.designsystem.ConfirmDialog
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.outputs.detail.ActionRow
import com.calsatec.jiliu.features.outputs.detail.CancelRow
import com.calsatec.jiliu.features.outputs.detail.Divider
import com.calsatec.jiliu.features.outputs.detail.ScrimColor
import com.calsatec.jiliu.features.outputs.detail.SheetTitle
import com.calsatec.jiliu.features.outputs.detail.SmallDragHandle

/** 知识库详情页右上角「更多」底板：复制 ID、编辑资料、删除知识库、取消。 */
@Composable
internal fun KnowledgeBaseMoreActionsSheet(
    onCopyId: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onCancel: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // 滑下、点遮罩、返回键都按取消处理。
    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = rememberModalBottomSheetState(),
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.surface,
        dragHandle = null,
        scrimColor = ScrimColor,
    ) {
        // navigationBarsPadding keeps the cancel row above the system navigation bar. The sheet's
        // built-in handle is switched off (dragHandle = null), and SmallDragHandle is drawn here
        // in its place.
        Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
            SmallDragHandle()
            SheetTitle(stringResource(R.string.kb_detail_more))
            // This row is labelled with the chat copy string but calls onCopyId. The delete row
            // below uses the danger color and the record-detail delete string.
            ActionRow(label = stringResource(R.string.chat_copy), color = colors.text, onClick = onCopyId)
            Divider()
            ActionRow(label = stringResource(R.string.kb_edit_title), color = colors.text, onClick = onEdit)
            Divider()
            ActionRow(label = stringResource(R.string.record_detail_delete), color = colors.danger, onClick = onDelete)
            Divider()
            // CancelRow calls the same onCancel as a dismiss, so the caller sees one path for a
            // tap on cancel, a swipe down or the back key.
            CancelRow(onCancel)
        }
    }
}

/**
 * 删除知识库的二次确认。[deleting] 为 true 时确认按钮转圈，取消与点外部都不关闭，
 * 免得请求还在路上时弹窗先没了。
 */
@Composable
internal fun DeleteKnowledgeBaseConfirmDialog(
    knowledgeBaseName: String,
    deleting: Boolean,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // One string serves both as the title prefix and as the confirm label. For a knowledge base
    // named Notes, the title reads as that text followed by 「Notes」.
    val deleteText = stringResource(R.string.record_detail_delete)
    // Both callbacks check deleting first. While the request runs, a second confirm tap cannot
    // call onConfirm again, and the description is left empty.
    ConfirmDialog(
        title = "$deleteText「$knowledgeBaseName」",
        description = "",
        confirmText = deleteText,
        onConfirm = { if (!deleting) onConfirm() },
        onDismiss = { if (!deleting) onCancel() },
        loading = deleting,
    )
}
