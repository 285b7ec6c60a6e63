/*
 * Shows bottom-sheet pickers that let the user choose one OutputOptionUi by its key. Document
 * types appear as bordered cards with optional descriptions, image styles as rows with an icon and
 * check mark, and any other option list as plain rows with a check mark. All three are drawn
 * inside the private Sheet shell, which supplies the modal, the title bar with a close button and
 * an optional height cap. No selection is kept here: the caller passes selectedKey and gets the
 * tapped key through onSelect, so the highlight only moves when the caller passes a new key.
 */
package com.calsatec.jiliu.features.outputs.create

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import com.calsatec.jiliu.designsystem.image.FrescoThumbnail
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Only the top corners are rounded because the sheet rises from the bottom edge.
 */
private val SheetShape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)
private val ScrimColor = Color.Black.copy(alpha = 0.42f)
/**
 * A tall sheet is always this fraction of the height it is given, even when its list is short;
 * lists longer than that scroll inside it.
 */
private const val MAX_SHEET_HEIGHT_FRACTION = 0.8f

/**
 * 文档类型: 含标题 + 说明纵向排列,带描述。
 */
@Composable
fun DocTypeSheet(
    options: List<OutputOptionUi>,
    selectedKey: String?,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    Sheet(onDismiss, stringResource(R.string.output_create_sheet_doc_type)) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // This is a plain Column rather than a lazy list, so every card is composed at once
            // and there is no height cap, because tall is not passed.
            options.forEach { option ->
                val selected = option.key == selectedKey
                // Selection shows only in the border colour. Clickable comes before padding, so
                // the padded area is tappable too.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(15.dp))
                        .background(colors.surface)
                        .border(1.5.dp, if (selected) colors.primary else colors.border, RoundedCornerShape(15.dp))
                        .clickable { onSelect(option.key) }
                        .padding(horizontal = 16.dp, vertical = 15.dp),
                ) {
                    Text(
                        text = option.label,
                        color = colors.text,
                        fontSize = 15.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // A null, empty or whitespace-only description skips the spacer as well, so a
                    // label-only card has no trailing gap.
                    if (!option.description.isNullOrBlank()) {
                        Spacer(Modifier.height(7.dp))
                        // The line height is 1.7 × 13sp, about 22.1sp.
                        Text(
                            text = option.description,
                            color = colors.text3,
                            fontSize = 13.sp,
                            lineHeight = (13.sp * 1.7f),
                        )
                    }
                }
            }
        }
    }
}

/**
 * 图片风格: 选项 + ✓。
 */
@Composable
fun ImageStyleSheet(
    options: List<OutputOptionUi>,
    selectedKey: String?,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    Sheet(onDismiss, stringResource(R.string.output_create_sheet_image_style), tall = true) {
        // weight(1f, fill = false) lets the list take at most the space left under the title bar
        // and shrink to its content when short; past that it scrolls.
        LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
            // Keys must be unique across options, because a LazyColumn rejects a key that is used
            // twice.
            items(options, key = { it.key }) { option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(option.key) }
                        .padding(vertical = 13.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The style's icon; without an icon URL the tinted box still shows, so labels
                    // stay aligned.
                    Box(Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(colors.hover)) {
                        // The thumbnail matches the 44dp box, so the box's rounded clip also
                        // rounds the image.
                        option.iconUrl?.let { url ->
                            FrescoThumbnail(url = url, contentDescription = option.label, modifier = Modifier.size(44.dp))
                        }
                    }
                    // The weighted label takes the remaining width, pushing the check mark to the
                    // right edge.
                    Text(
                        text = option.label,
                        modifier = Modifier.weight(1f),
                        color = if (option.key == selectedKey) colors.primaryHover else colors.text,
                        fontSize = 14.5.sp,
                    )
                    // For unselected rows this emits nothing, so the label simply extends to the
                    // edge.
                    CheckMark(visible = option.key == selectedKey)
                }
                // A divider follows every row, including the last one.
                Divider()
            }
        }
    }
}

/** 通用选项单选 sheet。 */
@Composable
fun OptionListSheet(
    title: String,
    options: List<OutputOptionUi>,
    selectedKey: String?,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
    tall: Boolean = false,
) {
    val colors = JiLiuTheme.colors
    // By default the sheet wraps its content; callers pass tall for long lists so the sheet takes
    // the capped height.
    Sheet(onDismiss, title, tall = tall) {
        LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
            // Rows match ImageStyleSheet's, without the icon box.
            items(options, key = { it.key }) { option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(option.key) }
                        .padding(vertical = 13.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = option.label,
                        modifier = Modifier.weight(1f),
                        color = if (option.key == selectedKey) colors.primaryHover else colors.text,
                        fontSize = 14.5.sp,
                    )
                    CheckMark(visible = option.key == selectedKey)
                }
                Divider()
            }
        }
    }
}

/**
 * Nothing is emitted when not visible, so no width is reserved for the mark.
 */
@Composable
internal fun CheckMark(visible: Boolean) {
    if (visible) Text("✓", color = JiLiuTheme.colors.primaryHover, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

/**
 * A 1dp full-width box in the border colour draws the line.
 */
@Composable
internal fun Divider() {
    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(JiLiuTheme.colors.border))
}

/** 底部 sheet 外壳: 标题栏(× 关闭)+ 内容。 */
@Composable
private fun Sheet(
    onDismiss: () -> Unit,
    title: String,
    tall: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = JiLiuTheme.colors
    // skipPartiallyExpanded opens the sheet fully expanded, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // With the drag handle removed, the sheet closes through the ✕ button or the modal's own
    // dismiss request, and both call onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = SheetShape,
        containerColor = colors.surface,
        scrimColor = ScrimColor,
        dragHandle = null,
    ) {
        // The height cap is applied only when tall is set. navigationBarsPadding comes after the
        // fixed padding, so the system-bar inset is added on top of the 24dp bottom padding.
        Column(
            modifier = Modifier
                .then(if (tall) Modifier.fillMaxHeight(MAX_SHEET_HEIGHT_FRACTION) else Modifier)
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 24.dp)
                .navigationBarsPadding(),
        ) {
            // 标题栏
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This 22dp spacer mirrors the 22dp close box, so the weighted, centred title sits
                // in the true middle of the row.
                Spacer(Modifier.size(22.dp))
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = colors.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                // The close box calls onDismiss without hiding sheetState first, so the sheet only
                // goes away when the caller stops composing it.
                Box(
                    modifier = Modifier.size(22.dp).clickable { onDismiss() },
                    contentAlignment = Alignment.Center,
                ) { Text("✕", color = colors.text3, fontSize = 20.sp, lineHeight = 20.sp) }
            }
            // Content runs in ColumnScope, which is what lets the lists use weight.
            content()
        }
    }
}
