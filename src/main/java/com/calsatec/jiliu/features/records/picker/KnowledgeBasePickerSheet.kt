/*
 * Shows a modal bottom sheet where the user toggles knowledge bases, starts creating a new one,
 * and confirms the choice. Everything shown comes from KnowledgeBasePickerUiState (options,
 * submitting, toast), and every interaction goes back out through a callback. Apart from the
 * sheet's own expansion state, nothing is remembered here. Option rows report their id to
 * onToggle, the trailing create row calls onCreate, and the done button calls onDone unless a
 * submission is running. A toast appears while state.toast is non-null and is acknowledged through
 * onToastShown.
 */
package com.calsatec.jiliu.features.records.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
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
import com.calsatec.jiliu.designsystem.SheetToast
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.records.SheetDragHandle
import com.calsatec.jiliu.support.parseHexColor

/**
 * Fixed LazyColumn key for the trailing create row; it must differ from every option id, because
 * duplicate keys in one LazyColumn make the list fail.
 */
private const val CREATE_ROW_KEY = "create-knowledge-base"
/** 面板内容高度占可用高度的 65%。 */
private const val SHEET_HEIGHT_FRACTION: Float = 0.65f
/**
 * Opacity for the swatch fill behind the check mark, so a parsed library colour shows as a 14%
 * tint while the check itself uses the full colour.
 */
private const val SWATCH_BACKGROUND_ALPHA: Float = 0.14f

/**
 * Only the top corners are rounded because the sheet sits against the bottom edge of the screen.
 */
private val SheetShape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)
private val RowShape = RoundedCornerShape(14.dp)
/**
 * Shared by the 24dp swatch squares in both option rows and the create row.
 */
private val BoxShape = RoundedCornerShape(7.dp)

/** 知识库选择面板：顶部拖拽条、居中标题、可滚动选项列（各已保存知识库行 + 末行「新建知识库」）、
 * 底部完成按钮。外层 [Box] 把 [SheetToast] 叠在面板内容之上。 */
@Composable
fun KnowledgeBasePickerSheet(
    state: KnowledgeBasePickerUiState,
    onToggle: (kbId: String) -> Unit,
    onCreate: () -> Unit,
    onDone: () -> Unit,
    onDismiss: () -> Unit,
    onToastShown: () -> Unit,
) {
    val colors = JiLiuTheme.colors

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = SheetShape,
        containerColor = colors.surface,
        scrimColor = Color.Black.copy(alpha = 0.42f),
    ) {
        Box {
            // The height fraction is applied before padding, so with 800dp available the column is
            // 520dp, and the 30dp bottom padding and navigation-bar inset fit inside that.
            Column(
                modifier = Modifier
                    .fillMaxHeight(SHEET_HEIGHT_FRACTION)
                    .padding(start = 18.dp, end = 18.dp, bottom = 30.dp)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SheetDragHandle(bottomPadding = 16.dp)
                Text(
                    text = stringResource(R.string.records_kb_picker_title),
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(16.dp))
                // weight(1f) gives the list whatever height is left after the handle, title,
                // spacers and done button, so the button stays pinned and the list scrolls once
                // options overflow.
                LazyColumn(
                    modifier = Modifier.weight(1f).padding(horizontal = 2.dp),
                    verticalArrangement = Arrangement.spacedBy(11.dp),
                ) {
                    // Keying by option id keeps each row's identity when options change; with an
                    // empty list only the create row is shown.
                    items(state.options, key = { it.id }) { option ->
                        OptionRow(option = option, onClick = { onToggle(option.id) })
                    }
                    item(key = CREATE_ROW_KEY) {
                        CreateRow(onClick = onCreate)
                    }
                }
                Spacer(Modifier.height(14.dp))
                DoneButton(submitting = state.submitting, onClick = onDone)
            }
            // Declared after the Column inside the Box, so the toast draws above the sheet
            // content. onDismiss hands control back so the caller can clear state.toast.
            SheetToast(message = state.toast?.asString(), onDismiss = onToastShown, modifier = Modifier.align(Alignment.Center))
        }
    }
}

@Composable
private fun OptionRow(option: KnowledgeBaseOptionUi, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // 库色可解析时用该色，否则回退 text2 / hover。
    val accentRaw = parseHexColor(option.color)
    // accent and swatchBg both depend on the same parse result, so a library colour is either used
    // for both the check and the tint or for neither.
    val accent = accentRaw ?: colors.text2
    val swatchBg = accentRaw?.copy(alpha = SWATCH_BACKGROUND_ALPHA) ?: colors.hover
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RowShape)
            .background(colors.surface)
            .border(1.dp, if (option.selected) colors.primary else colors.border, RowShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(BoxShape)
                .background(swatchBg),
            contentAlignment = Alignment.Center,
        ) {
            // When the option is unselected the swatch stays an empty 24dp square, so the name
            // keeps the same position whether or not the option is checked.
            if (option.selected) {
                Text(text = "✓", color = accent, fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 15.sp)
            }
        }
        Text(text = option.name, color = colors.text, fontSize = 15.5.sp)
    }
}

/** 「＋ 新建知识库」行：与选项行同款圆角卡，左侧为带边框的「＋」方块。 */
@Composable
private fun CreateRow(onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RowShape)
            .background(colors.surface)
            .border(1.dp, colors.border, RowShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Same card modifiers as OptionRow, except the outer border never changes colour because
        // this row has no selected state.
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(BoxShape)
                .background(colors.sunken)
                .border(1.dp, colors.borderStrong, BoxShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = "＋", color = colors.primaryHover, fontSize = 15.sp, fontWeight = FontWeight.Light, lineHeight = 15.sp)
        }
        Text(text = stringResource(R.string.records_kb_picker_create), color = colors.text, fontSize = 15.5.sp)
    }
}

/** 完成主按钮；提交中显示进度圈且不可点击。 */
@Composable
private fun DoneButton(submitting: Boolean, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(colors.primary)
            .then(if (submitting) Modifier else Modifier.clickable(onClick = onClick)),
        contentAlignment = Alignment.Center,
    ) {
        // The 20dp spinner replaces the label inside the fixed 52dp box, so the button keeps its
        // size between the two states.
        if (submitting) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = colors.onPrimary, strokeWidth = 2.dp)
        } else {
            Text(
                text = stringResource(R.string.records_kb_picker_done),
                color = colors.onPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
