/*
 * Renders the form for creating an output, either an image or a document, from one
 * OutputCreateUiState, and sends every edit out through callbacks instead of keeping form state
 * here. OutputCreateScreen shows exactly one of three bodies: an error view, a loading spinner or
 * FormBody, checking for failure before loading. It also always layers a toast on top. FormBody
 * stacks labelled Field blocks whose controls follow isImage, while topic, language and extra
 * instructions appear in both modes. Dropdowns never change values themselves; they only call
 * onOpenSheet with the sheet to show, and SubmitButton reads canSubmit and submitting from the
 * same state.
 */
package com.calsatec.jiliu.features.outputs.create

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.ContentIconBlock
import com.calsatec.jiliu.designsystem.ContentIcons
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Applied last, after verticalScroll, so this padding is part of the scrolled content and moves
 * with it rather than framing a fixed viewport.
 */
private val ContentPadding = PaddingValues(start = 22.dp, top = 18.dp, end = 22.dp, bottom = 30.dp)
/**
 * Shared by dropdowns, the segmented row, text boxes and the submit button, so every control clips
 * and borders with the same 14dp corners.
 */
private val FieldShape = RoundedCornerShape(14.dp)

@Composable
fun OutputCreateScreen(
    state: OutputCreateUiState,
    onBack: () -> Unit,
    onOpenSheet: (OutputCreateSheet) -> Unit,
    onTopicChange: (String) -> Unit,
    onSelectDocLength: (String) -> Unit,
    onExtraInstructionsChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onRetryOptions: () -> Unit,
    onToastShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    Box(
        modifier = modifier.fillMaxSize().background(colors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // System bar insets are applied here rather than on the outer Box, so the background still
        // fills behind the bars while the top bar and all three bodies sit inside them.
        Column(
            modifier = Modifier.fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title switches on isImage, the same flag that chooses the field set inside
            // FormBody.
            SecondaryTopBar(
                title = stringResource(
                    if (state.isImage) R.string.output_create_title_image
                    else R.string.output_create_title_doc,
                ),
                onBack = onBack,
            )
            // Failure is checked before loading, so if optionsFailed and loadingOptions are both
            // true the error view wins. optionsOffline only picks the network spec over the
            // generic load-failure spec, and both retry through onRetryOptions.
            if (state.optionsFailed) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    StateViewContent(
                        spec = if (state.optionsOffline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                        onAction = onRetryOptions,
                    )
                }
            } else if (state.loadingOptions) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = colors.primary,
                        strokeWidth = 2.dp,
                    )
                }
            } else {
                // The form appears only after options have loaded without failure, since its
                // dropdown labels are looked up in the loaded option lists.
                FormBody(
                    state = state,
                    onOpenSheet = onOpenSheet,
                    onTopicChange = onTopicChange,
                    onSelectDocLength = onSelectDocLength,
                    onExtraInstructionsChange = onExtraInstructionsChange,
                    onSubmit = onSubmit,
                )
            }
        }
        // Placed after the Column inside the Box, so the toast draws above whichever body is
        // showing. A null toast passes a null message through the safe call, and onToastShown is
        // handed over as the dismiss callback.
        JiLiuToast(message = state.toast?.asString(), onDismiss = onToastShown)
    }
}

@Composable
private fun FormBody(
    state: OutputCreateUiState,
    onOpenSheet: (OutputCreateSheet) -> Unit,
    onTopicChange: (String) -> Unit,
    onSelectDocLength: (String) -> Unit,
    onExtraInstructionsChange: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    // Remembered here so the scroll position survives the recompositions caused by each keystroke
    // in the text boxes.
    val scrollState = rememberScrollState()
    // imePadding comes after verticalScroll, so keyboard space is added inside the scrolled
    // content and the lowest fields, such as extra instructions, can still be scrolled above the
    // keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .imePadding()
            .padding(ContentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TypeBadge(isImage = state.isImage)

        Field(label = stringResource(R.string.output_create_field_topic)) {
            TextBox(
                value = state.topic,
                onValueChange = onTopicChange,
                placeholder = stringResource(R.string.output_create_topic_placeholder),
                height = 78.dp,
            )
        }

        // Image mode shows style and ratio; document mode shows type and length. Each dropdown
        // passes its own OutputCreateSheet value, so a single onOpenSheet callback serves all of
        // them.
        if (state.isImage) {
            Field(label = stringResource(R.string.output_create_field_image_style)) {
                // The displayed text is optionLabel's result for the selected key, looked up in
                // the matching option list.
                DropdownRow(
                    value = state.optionLabel(state.imageStyleKey, state.imageStyles),
                    onClick = { onOpenSheet(OutputCreateSheet.ImageStyle) },
                )
            }
            Field(label = stringResource(R.string.output_create_field_image_ratio)) {
                DropdownRow(
                    value = state.optionLabel(state.imageRatioKey, state.imageRatios),
                    onClick = { onOpenSheet(OutputCreateSheet.ImageRatio) },
                )
            }
        } else {
            Field(label = stringResource(R.string.output_create_field_doc_type)) {
                DropdownRow(
                    value = state.optionLabel(state.docTypeKey, state.docTypes),
                    onClick = { onOpenSheet(OutputCreateSheet.DocType) },
                )
            }
            Field(label = stringResource(R.string.output_create_field_doc_length)) {
                // Length is chosen in place: tapping a cell sends that option's key straight to
                // onSelectDocLength instead of opening a sheet.
                SegmentedRow(
                    options = state.docLengths,
                    selectedKey = state.docLengthKey,
                    onSelect = onSelectDocLength,
                )
            }
        }

        // Shown in both modes, after the mode-specific fields.
        Field(label = stringResource(R.string.output_create_field_language)) {
            DropdownRow(
                value = state.optionLabel(state.languageKey, state.languages),
                onClick = { onOpenSheet(OutputCreateSheet.Language) },
            )
        }
        Field(label = stringResource(R.string.output_create_field_extra)) {
            TextBox(
                value = state.extraInstructions,
                onValueChange = onExtraInstructionsChange,
                placeholder = stringResource(R.string.output_create_extra_placeholder),
                height = 110.dp,
            )
        }

        // Field puts its spacing before each label, so nothing follows the last field; this
        // explicit gap separates the button from it.
        Spacer(Modifier.height(24.dp))
        SubmitButton(state = state, onClick = onSubmit)
    }
}

/** 表单区的软色内容块（52dp） —— 文档用 subtle/primaryHover，图片用 amberBg/amberFg。 */
@Composable
private fun TypeBadge(isImage: Boolean) {
    val colors = JiLiuTheme.colors
    // A 26dp icon centred in a 52dp block leaves 13dp on each side.
    ContentIconBlock(
        spec = if (isImage) ContentIcons.Image else ContentIcons.Doc,
        tint = if (isImage) colors.amberBg else colors.subtle,
        foreground = if (isImage) colors.amberFg else colors.primaryHover,
        blockSize = 52.dp,
        iconSize = 26.dp,
        cornerRadius = 15.dp,
    )
}

/** 标签 + 控件，块之间留 22dp。*/
@Composable
private fun Field(label: String, content: @Composable () -> Unit) {
    val colors = JiLiuTheme.colors
    // Because the gap comes before the label, the first Field is also spaced 22dp from the
    // TypeBadge.
    Spacer(Modifier.height(22.dp))
    Text(
        text = label,
        color = colors.text,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    )
    Spacer(Modifier.height(9.dp))
    content()
}

/** 下拉行：值 + 右侧箭头，点击回调 onClick。*/
@Composable
private fun DropdownRow(value: String, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // Center alignment centres the value text across the whole row, while the arrow overrides this
    // with CenterEnd and 16dp end padding. The clip comes before clickable, so the press ripple
    // stays inside the rounded shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(FieldShape)
            .background(colors.surface)
            .border(1.dp, colors.borderStrong, FieldShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = value, color = colors.text, fontSize = 15.sp)
        Text(
            text = "▼",
            modifier = Modifier.align(Alignment.CenterEnd)
                .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
            color = colors.text3,
            fontSize = 11.sp,
        )
    }
}

/** 文档长度分段控件 —— 选中格主色填充，未选用 surface 色。*/
@Composable
private fun SegmentedRow(
    options: List<OutputOptionUi>,
    selectedKey: String?,
    onSelect: (String) -> Unit,
) {
    val colors = JiLiuTheme.colors
    // The clip keeps the fills of the first and last cells inside the rounded border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(FieldShape)
            .background(colors.surface)
            .border(1.dp, colors.borderStrong, FieldShape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Each cell takes weight 1f, so three options each get a third of the width. A null
        // selectedKey highlights no cell, and every option whose key equals selectedKey is
        // highlighted.
        options.forEach { option ->
            val selected = option.key == selectedKey
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .background(if (selected) colors.primary else colors.surface)
                    .clickable { onSelect(option.key) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = option.label,
                    color = if (selected) colors.onPrimary else colors.text2,
                    fontSize = 14.5.sp,
                    fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                )
            }
        }
    }
}

/** 多行文本框：占位提示 + 无装饰 BasicTextField，行高 1.7。*/
@Composable
private fun TextBox(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    height: Dp,
) {
    val colors = JiLiuTheme.colors
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .clip(FieldShape)
            .background(colors.surface)
            .border(1.dp, colors.borderStrong, FieldShape)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The placeholder shows only while the value is empty. It is drawn beneath the text field
        // in the same Box and uses the same size and line height (14sp × 1.7 = 23.8sp), so it
        // lines up with typed text.
        if (value.isEmpty()) {
            Text(
                text = placeholder,
                color = colors.text3,
                fontSize = 14.sp,
                lineHeight = 14.sp * 1.7f,
            )
        }
        // It fills the padded box, so the caller's fixed height (78dp for topic, 110dp for extra
        // instructions) limits the visible text area.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxSize(),
            textStyle = TextStyle(
                color = colors.text,
                fontSize = 14.sp,
                lineHeight = 14.sp * 1.7f,
            ),
            cursorBrush = SolidColor(colors.primary),
        )
    }
}

@Composable
private fun SubmitButton(state: OutputCreateUiState, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // canSubmit alone drives both the colour and the clickability. submitting only swaps the label
    // for a spinner, so whether clicks are accepted during submission depends on canSubmit.
    val enabled = state.canSubmit
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clip(FieldShape)
            .background(if (enabled) colors.primary else colors.border)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (state.submitting) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colors.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            // When disabled, the label uses the surface colour against the border-coloured
            // background.
            Text(
                text = stringResource(R.string.output_create_submit),
                color = if (enabled) colors.onPrimary else colors.surface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
