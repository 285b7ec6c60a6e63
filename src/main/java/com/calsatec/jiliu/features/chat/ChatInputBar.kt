/*
 * Renders the chat message input bar: a text field that grows with its content, a placeholder
 * naming the knowledge base, and a single button that sends or stops generation. InputBar lays out
 * the gradient container and the field, and hands ChatUiState to SendOrStopButton.
 * SendOrStopButton uses the generating flag to pick both the button's look and its action. All
 * text edits and clicks go back to the caller through callbacks, so the bar shows only what
 * ChatUiState holds.
 */
package com.calsatec.jiliu.features.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Gradient stop: the top 30% of the bar's height fades from transparent to the background colour,
 * and the rest is solid.
 */
private const val GRADIENT_SOLID_FROM = 0.3f

private val INPUT_FONT_SIZE = 14.sp
/**
 * 14sp × 1.65 = 23.1sp per line, shared by the placeholder and the field so the two line up.
 */
private val INPUT_LINE_HEIGHT = INPUT_FONT_SIZE * 1.65f

/**
 * Caps the field's growth, so the bar stops getting taller once the input reaches 223dp.
 */
private val INPUT_MAX_HEIGHT = 223.dp

private val InputShape = RoundedCornerShape(15.dp)

private val BUTTON_SIZE = 38.dp

private val ButtonShape = RoundedCornerShape(11.dp)

private val STOP_SQUARE_SIZE = 10.dp

private val STOP_SQUARE_CORNER = 2.dp

/** 消息输入区：提示知识库名，输入框随内容增高，右侧发送 / 停止按钮 */
@Composable
fun InputBar(
    state: ChatUiState,
    knowledgeBaseName: String,
    onInputChange: (String) -> Unit,
    onSend: () -> Unit,
    onStop: () -> Unit,
    onHeightChange: (Dp) -> Unit,
    modifier: Modifier = Modifier,
) {
    // density converts the measured pixel height to dp inside onSizeChanged.
    val colors = JiLiuTheme.colors
    val density = LocalDensity.current
    // 测量自身高度回传，供消息列表为输入框让出底部空间；
    // 背景为 透明 → 背景色 三段渐变，imePadding 使输入区随键盘上移
    Column(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged { size ->
                onHeightChange(with(density) { size.height.toDp() })
            }
            .background(
                Brush.verticalGradient(
                    0f to Color.Transparent,
                    GRADIENT_SOLID_FROM to colors.background,
                    1f to colors.background,
                ),
            )
            .imePadding()
            .padding(start = 20.dp, end = 20.dp, top = 14.dp, bottom = 26.dp),
    ) {
        // 输入框：surface 底 + 1dp 边框；字号 14，placeholder 为 text3
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(InputShape)
                .background(colors.surface)
                .border(1.dp, colors.borderStrong, InputShape)
                .padding(start = 14.dp, end = 6.dp, top = 6.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // weight(1f) gives the field all the row width left after the 38dp button and the 10dp
            // gap. At font scale 1, one line is 9 + 23.1 + 9 ≈ 41dp, slightly taller than the
            // button.
            Box(
                Modifier
                    .weight(1f)
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The placeholder sits in the same Box at TopStart, under the field, and shows
                // only while input is empty. It uses the same size and line height, so it lines up
                // with the cursor line.
                if (state.input.isEmpty()) {
                    Text(
                        stringResource(R.string.chat_input_hint, knowledgeBaseName),
                        color = colors.text3,
                        fontSize = INPUT_FONT_SIZE,
                        lineHeight = INPUT_LINE_HEIGHT,
                    )
                }
                // The field is controlled: each edit goes to onInputChange and appears only after
                // the caller updates state.input.
                BasicTextField(
                    value = state.input,
                    onValueChange = onInputChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = INPUT_MAX_HEIGHT),
                    textStyle = TextStyle(
                        color = colors.text,
                        fontSize = INPUT_FONT_SIZE,
                        lineHeight = INPUT_LINE_HEIGHT,
                    ),
                    cursorBrush = SolidColor(colors.primary),
                )
            }
            // Placed last in a bottom-aligned row, so the button stays at the lower right as the
            // field grows.
            SendOrStopButton(state, onSend, onStop)
        }
    }
}

/** 发送按钮 / 停止按钮：生成中为 sunken 底加圆角小方块，否则为 primary（不可发送时 borderStrong）底加 ↑ */
@Composable
private fun SendOrStopButton(
    state: ChatUiState,
    onSend: () -> Unit,
    onStop: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // A remembered source paired with indication = null means a click shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val generating = state.generating
    val stopDescription = stringResource(R.string.chat_stop)
    // While generating, stop is clickable only when there is a cancellableId and no cancel is
    // already in progress. Otherwise canSend decides. Example: generating with cancellableId null
    // gives a disabled stop button.
    val enabled = if (generating) state.cancellableId != null && !state.cancelling else state.canSend
    Box(
        modifier = Modifier
            .size(BUTTON_SIZE)
            .clip(ButtonShape)
            .background(
                when {
                    // generating is checked first, so the stop button keeps the sunken background
                    // even when it is disabled.
                    generating -> colors.sunken
                    enabled -> colors.primary
                    else -> colors.borderStrong
                },
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                // 无障碍点击标签按动作命名（发送 / 停止）
                onClickLabel = stringResource(if (generating) R.string.chat_stop else R.string.chat_send),
                onClick = if (generating) onStop else onSend,
            )
            .then(
                // 停止按钮只含小方块图形、没有文字，为按钮补充 contentDescription；发送按钮含文字，不设
                if (generating) {
                    // stopDescription is read above because stringResource is composable and
                    // cannot be called inside the semantics lambda.
                    Modifier.semantics {
                        contentDescription = stopDescription
                    }
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The stop button shows only a 10dp square with 2dp corners in text2 colour.
        if (generating) {
            Box(
                Modifier
                    .size(STOP_SQUARE_SIZE)
                    .clip(RoundedCornerShape(STOP_SQUARE_CORNER))
                    .background(colors.text2),
            )
        } else {
            // The arrow uses onPrimary on the enabled primary background. When disabled, it uses
            // surface colour against borderStrong.
            Text("↑", color = if (enabled) colors.onPrimary else colors.surface, fontSize = 17.sp)
        }
    }
}
