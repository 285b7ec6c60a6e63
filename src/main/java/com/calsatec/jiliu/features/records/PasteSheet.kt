/*
 * Shows a modal bottom sheet that collects pasted link or share text and reports user actions
 * upward; it never submits anything itself. PasteSheet owns the edited text, passes it to
 * PasteField, and picks one of three button layouts from submitPhase and duplicate. DuplicateCard,
 * SubmitButton and ForceSubmitButton only draw and forward clicks. The caller owns submitPhase,
 * duplicate and toast and must feed them back in, because the sheet's look depends on them.
 */
package com.calsatec.jiliu.features.records

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SheetToast
import com.calsatec.jiliu.designsystem.WarnIcon
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.records.ingest.SubmitPhase

/**
 * Only the top corners are rounded, so the bottom of the sheet stays flush with the screen edge.
 */
private val SheetShape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)

/**
 * "粘贴链接/分享文本" 精简底部面板，本组件只负责采集文本。
 * 提交中按钮禁用，FetchingPage 阶段按钮文案换为 "获取页面信息中"；
 * duplicate 非空时显示去重卡片 + 查看/强制提交。
 */
@Composable
fun PasteSheet(
    /** 初始粘贴文本；变化时输入框内容随之重置。 */
    initialText: String,
    submitPhase: SubmitPhase?,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit,
    toast: String?,
    onToastDismiss: () -> Unit,
    /**
     * 非空时展示去重卡片；且 submitPhase 为空时进入「已存在」态：有 recordId 时
     * 主按钮变「查看已存在记录」、副按钮「强制提交」，否则主按钮即「强制提交」。
     */
    duplicate: DuplicateInfo? = null,
    onOpenDuplicate: (recordId: String) -> Unit = {},
    /** 强制提交：把当前输入框文本传回（可能编辑过）。 */
    onForceSubmit: (text: String) -> Unit = {},
    /** 用户修改输入框内容时调用。 */
    onInputChanged: () -> Unit = {},
) {
    val colors = JiLiuTheme.colors
    val sheetState = rememberModalBottomSheetState()

    // text 用 rememberSaveable 记住：父级重组/系统回收时不丢；以 initialText 作为 key，初始文本变化时重建 state。
    var text by rememberSaveable(initialText) { mutableStateOf(initialText) }

    // Swiping down or tapping the scrim only calls onDismiss, so the caller has to stop composing
    // this sheet to actually close it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = SheetShape,
        containerColor = colors.surface,
        scrimColor = Color.Black.copy(alpha = 0.42f),
        // 保留 Material 默认拖拽把手
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // 外层 Box 让 Toast 叠在面板内容之上、居中显示，不挤布局。
        Box(contentAlignment = Alignment.TopStart) {
        // The bottom padding is added on top of the navigation bar inset, which keeps the buttons
        // clear of the system bar.
        Column(
            modifier = Modifier
                .padding(start = 22.dp, end = 22.dp, bottom = 30.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.paste_sheet_title),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = colors.text,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.paste_sheet_desc),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = colors.text3,
                fontSize = 13.sp,
                lineHeight = 13.sp * 1.6f,
            )
            Spacer(Modifier.height(16.dp))
            // The local text is updated before onInputChanged fires. The callback carries no text,
            // so the caller only gets the content through onSubmit or onForceSubmit.
            PasteField(text = text, onValueChange = {
                text = it
                // 输入变化时通知上层。
                onInputChanged()
            })

            // The card shows whenever duplicate is non-null, even while a submit is running. Only
            // the button layout below also depends on submitPhase.
            if (duplicate != null) {
                Spacer(Modifier.height(12.dp))
                DuplicateCard(duplicate)
            }

            Spacer(Modifier.height(16.dp))
            // There are three cases. With duplicate recordId "r1" and phase null, you get an open
            // button plus a secondary force button. With recordId null, you get one force button.
            // With any non-null phase, or no duplicate, you get the normal submit button.
            if (duplicate != null && submitPhase == null) {
                // 已存在：主按钮跳过去看已有记录；副按钮把当前输入文本强制提交。
                if (duplicate.recordId == null) {
                    // 没给 recordId：主动作就是"仍然提交"。
                    SubmitButton(
                        label = R.string.paste_sheet_force_submit,
                        enabled = text.isNotBlank(),
                        onClick = { onForceSubmit(text) },
                    )
                } else {
                    // This button uses only recordId, so it stays enabled even when the input is
                    // blank.
                    SubmitButton(
                        label = R.string.paste_sheet_open_duplicate,
                        enabled = true,
                        onClick = { onOpenDuplicate(duplicate.recordId) },
                    )
                    Spacer(Modifier.height(4.dp))
                    ForceSubmitButton(
                        enabled = text.isNotBlank(),
                        onClick = { onForceSubmit(text) },
                    )
                }
            } else {
                // Any non-null phase disables the button. Only FetchingPage changes the label, and
                // every other phase keeps the plain submit label. For example, with text "  " the
                // button is also disabled when phase is null, because blank text fails the check.
                val submitting = submitPhase != null
                SubmitButton(
                    label = when (submitPhase) {
                        SubmitPhase.FetchingPage -> R.string.paste_sheet_fetching_page
                        else -> R.string.paste_sheet_submit
                    },
                    enabled = !(text.isBlank() || submitting),
                    onClick = { onSubmit(text) },
                )
            }
        }

        // The toast is composed after the Column inside the same Box, so it draws over the content
        // and is centered there without moving the layout.
        SheetToast(
            message = toast,
            onDismiss = onToastDismiss,
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 22.dp),
        )
        }
    }
}

@Composable
private fun PasteField(text: String, onValueChange: (String) -> Unit) {
    val colors = JiLiuTheme.colors
    // 多行输入：padding 14、14.5sp、line-height ≈1.6；用 BasicTextField 自控 textStyle，
    // placeholder 用同框位内自画的 Text 显示。
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(colors.sunken)
            .border(1.dp, colors.border, RoundedCornerShape(14.dp))
            .padding(14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The placeholder is checked with isEmpty, not isBlank. If the input holds only spaces,
        // the placeholder hides while the submit buttons stay disabled.
        if (text.isEmpty()) {
            // The placeholder uses the same 14.5sp size and line height as the field, so it lines
            // up with the first line of typed text.
            Text(
                text = stringResource(R.string.paste_sheet_placeholder),
                color = colors.text3,
                fontSize = 14.5.sp,
                lineHeight = 14.5.sp * 1.6f,
            )
        }
        // The field comes after the placeholder in the Box, so it is drawn on top and receives the
        // touches.
        BasicTextField(
            value = text,
            onValueChange = onValueChange,
            textStyle = LocalTextStyle.current.merge(
                TextStyle(
                    color = colors.text,
                    fontSize = 14.5.sp,
                    lineHeight = 14.5.sp * 1.6f,
                ),
            ),
            cursorBrush = SolidColor(colors.primary),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * 去重警示卡：警示图标 + 一行 13.5sp 警示文案。
 * message 为 null/空白时回落到 strings 默认文案。
 */
@Composable
private fun DuplicateCard(info: DuplicateInfo) {
    val colors = JiLiuTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colors.warnBg)
            .padding(horizontal = 13.dp, vertical = 12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        // The Row aligns its children to the top, so the 1dp top padding nudges the icon to sit
        // level with the first text line.
        WarnIcon(modifier = Modifier.padding(top = 1.dp), size = 15.dp)
        // A null or blank message falls back to the default title. For example, a message of "   "
        // shows the strings resource instead.
        val copy = info.message?.takeIf { it.isNotBlank() }
            ?: stringResource(R.string.paste_sheet_duplicate_title)
        Text(
            text = copy,
            modifier = Modifier.weight(1f),
            color = colors.warnFg,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 13.5.sp * 1.45f,
        )
    }
}

@Composable
private fun SubmitButton(label: Int, enabled: Boolean, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // enabled controls both the look and the behavior. When disabled, the button gets the sunken
    // background and text3 text, and the clickable ignores taps. Clipping comes before background
    // so the fill follows the 16dp rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (enabled) colors.primary else colors.sunken)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(label),
            color = if (enabled) colors.onPrimary else colors.text3,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/** 副按钮："仍然强制提交"。低权重样式（无填充、text3 颜色），区别于主按钮。 */
@Composable
private fun ForceSubmitButton(enabled: Boolean, onClick: () -> Unit) {
    // There is no background here, and the text color is text3 whether or not the button is
    // enabled. That means enabled only decides whether taps reach onClick.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.paste_sheet_force_submit),
            color = JiLiuTheme.colors.text3,
            fontSize = 14.sp,
        )
    }
}
