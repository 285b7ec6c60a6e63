/*
 * Shows a modal bottom sheet for adding a record source, with a title, an optional quota notice, a
 * row of picker cells, a full-width clipboard button and a toast drawn over them. The sheet holds
 * no state of its own: it reads quotaBlocked and toast from the caller and reports every tap
 * through the callbacks it is given. EntryGrid maps each entry's kind to a callback, and EntryCell
 * uses the same kind to choose the tile colour and icon. When quotaBlocked is true, the cells and
 * the clipboard button share one dimming alpha and ignore taps. SheetDragHandle can be reused by
 * other sheets.
 */
package com.calsatec.jiliu.features.records

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SheetToast
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 添加来源半页。grid 仅容纳真实可用入口（照片 / 本地文件）；剪贴板文本作为独立按钮
 * 位于 grid 下方，区分「选文件类」入口与「粘贴动作」。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AddSourceSheet(
    onDismiss: () -> Unit,
    onOpenPaste: () -> Unit,
    onPickPhoto: () -> Unit,
    onPickFile: () -> Unit,
    onEntryNotSupported: () -> Unit,
    quotaBlocked: Boolean,
    toast: String?,
    onToastDismiss: () -> Unit,
) {
    // The theme colours are read once here and used for the sheet container, the title and the
    // quota notice.
    val colors = JiLiuTheme.colors

    // 由内部列的 navigationBarsPadding 在系统导航区之上留白。
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(),
        shape = SheetShape,
        containerColor = colors.surface,
        scrimColor = Color.Black.copy(alpha = 0.42f),
        dragHandle = { SheetDragHandle() },
    ) {
        // toast 覆盖在内容之上，居中于 sheet 容器。
        Box {
            // The bottom padding of 34dp is added on top of the navigation-bar inset, so the
            // content stays clear of the system bar.
            Column(
                modifier = Modifier
                    .padding(start = 22.dp, top = 0.dp, end = 22.dp, bottom = 34.dp)
                    .navigationBarsPadding(),
            ) {
                Text(
                    text = stringResource(R.string.add_sheet_title),
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.text,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                // The quota notice and its 6dp gap are only composed while quotaBlocked is true,
                // so the grid moves down when the notice appears.
                if (quotaBlocked) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = stringResource(R.string.records_add_sheet_quota_used),
                        modifier = Modifier.fillMaxWidth(),
                        color = colors.text3,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                }
                // The 22dp gap separates the header from the entries in both the blocked and the
                // normal state.
                Spacer(Modifier.height(22.dp))

                // 额度已满：grid + 剪贴板均降为不可选灰态，仅留 sheet 内提示。
                Column(modifier = Modifier.alpha(if (quotaBlocked) DISABLED_ALPHA else 1f)) {
                    // enabled and the alpha on the parent Column are both driven by quotaBlocked.
                    // The alpha only dims the entries, and enabled is what actually stops the
                    // taps.
                    EntryGrid(
                        onPickPhoto = onPickPhoto,
                        onPickFile = onPickFile,
                        onEntryNotSupported = onEntryNotSupported,
                        enabled = !quotaBlocked,
                    )
                    Spacer(Modifier.height(20.dp))
                    // onOpenPaste only fires while quotaBlocked is false.
                    ClipboardButton(onClick = onOpenPaste, enabled = !quotaBlocked)
                }
            }
            // SheetToast is declared after the Column inside the Box, so it is drawn on top of the
            // content. Its Center alignment places it in the middle of the sheet and not the
            // middle of the screen.
            SheetToast(
                message = toast,
                onDismiss = onToastDismiss,
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}

/**
 * Bottom-sheet 通用拖拽把手（40dp × 5dp）。bottomPadding 控制把手与下方内容的间距。
 */
@Composable
internal fun SheetDragHandle(bottomPadding: Dp = 18.dp) {
    // The handle is 40dp by 5dp with a 3dp corner radius, so its short ends come out almost fully
    // rounded.
    val colors = JiLiuTheme.colors
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = bottomPadding),
        contentAlignment = Alignment.Center,
    ) {
        // The inner Box has a fixed size, and the outer Box is full width, so the handle stays
        // centred at any sheet width.
        Box(
            modifier = Modifier
                .width(40.dp)
                .height(5.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(colors.borderStrong),
        )
    }
}

/**
 * This alpha is applied to the whole entry column at once, so the grid and the clipboard button
 * fade together.
 */
private const val DISABLED_ALPHA = 0.4f

private const val REGION_OVERSEA = "oversea"

/**
 * 可见入口：照片 / 本地文件。Google Drive 不在其中。
 */
private fun visibleEntries(): List<AddSourceEntry> {
    // The order of this list sets the left-to-right order of the cells. Its size also sets how
    // many filler slots EntryGrid adds.
    return listOf(
        AddSourceEntry(R.string.add_source_photos, AddSourceEntry.Kind.Photos),
        AddSourceEntry(R.string.add_source_local_file, AddSourceEntry.Kind.LocalFile),
    )
}

/** 三列等宽 grid；未满三列时右侧以等宽 Spacer 补位，避免单格被拉成满宽。GoogleDrive 入口走 onEntryNotSupported。 */
private const val GRID_COLUMNS = 3

@Composable
private fun EntryGrid(
    onPickPhoto: () -> Unit,
    onPickFile: () -> Unit,
    onEntryNotSupported: () -> Unit,
    enabled: Boolean,
) {
    // The list is remembered, so it is built only once for each time the grid enters composition.
    val entries = remember { visibleEntries() }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (entry in entries) {
            // The when covers every Kind, so adding a new kind will not compile until it is given
            // a callback here. EntryCell has the same requirement for its colour and icon.
            val onTap = when (entry.kind) {
                AddSourceEntry.Kind.Photos -> onPickPhoto
                AddSourceEntry.Kind.LocalFile -> onPickFile
                AddSourceEntry.Kind.GoogleDrive -> onEntryNotSupported
            }
            // Every cell gets weight 1f, so all cells in the row get the same width.
            EntryCell(
                entry = entry,
                modifier = Modifier.weight(1f),
                enabled = enabled,
                onClick = onTap,
            )
        }
        // Worked example: 3 columns minus 2 entries gives one weighted Spacer. That is three equal
        // slots with two 8dp gaps, so each cell takes about one third of the width. If there are
        // more than three entries, repeat runs zero times and all cells share the single row.
        repeat(GRID_COLUMNS - entries.size) { Spacer(Modifier.weight(1f)) }
    }
}

/** grid 单格：色块图标 + 标签，无边框。 */
@Composable
private fun EntryCell(
    entry: AddSourceEntry,
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // The remembered interaction source is paired with indication = null, so a tap shows no
    // ripple. ClipboardButton keeps the default indication.
    val source = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .clickable(interactionSource = source, indication = null, enabled = enabled, onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The tile background is chosen from the same kind that picks the icon below, so each
        // colour stays paired with its icon.
        val tileBg = when (entry.kind) {
            AddSourceEntry.Kind.Photos -> colors.subtle
            AddSourceEntry.Kind.LocalFile -> colors.infoBg
            AddSourceEntry.Kind.GoogleDrive -> colors.sunken
        }
        Box(
            modifier = Modifier
                .size(58.dp)
                .clip(RoundedCornerShape(17.dp))
                .background(tileBg),
            contentAlignment = Alignment.Center,
        ) {
            when (entry.kind) {
                AddSourceEntry.Kind.Photos -> PhotosIcon(color = colors.primaryHover)
                AddSourceEntry.Kind.LocalFile -> LocalFileIcon(color = colors.infoFg)
                AddSourceEntry.Kind.GoogleDrive -> GoogleDriveIcon()
            }
        }
        Spacer(Modifier.height(9.dp))
        // maxLines = 1 keeps labels of different lengths from changing the height of a cell.
        Text(
            text = stringResource(entry.labelRes),
            color = colors.text2,
            fontSize = 12.5.sp,
            maxLines = 1,
        )
    }
}

/** 剪贴板文本：走 onOpenPaste。带边框的整行按钮，与 grid 选文件类入口区分。 */
@Composable
private fun ClipboardButton(onClick: () -> Unit, enabled: Boolean) {
    val colors = JiLiuTheme.colors
    // clip is applied before background and clickable, so both the fill and the press ripple stay
    // inside the 16dp rounded corners. The border uses the same shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(colors.sunken)
            .border(1.dp, colors.borderStrong, RoundedCornerShape(16.dp))
            .clickable(enabled = enabled, onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 8dp spacing with CenterHorizontally groups the icon and the label together in the
        // middle of the row, instead of spreading them to the two ends.
        ClipboardIcon(color = colors.text2)
        Text(
            text = stringResource(R.string.add_sheet_clipboard),
            color = colors.text,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/** bottom-sheet 顶圆角。 */
private val SheetShape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)
