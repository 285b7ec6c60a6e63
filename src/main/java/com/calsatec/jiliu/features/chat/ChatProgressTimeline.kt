/*
 * Draws the tool-call progress of a chat as a vertical timeline. ChatProgressTimeline turns the
 * flat step list into rows through toRows, which adds a round heading whenever the round changes.
 * It then wraps each row in RiseIn, so the row fades and slides in once. TimelineRow draws a track
 * of a thin line and a dot beside the text: the final step gets the breathing CurrentDot, earlier
 * steps get PastDot, and headings get no dot. The private dp values at the end keep the line, the
 * dots and the text lined up.
 */
package com.calsatec.jiliu.features.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 聊天页里的工具调用进度 —— 极简时间线。
 *
 * [steps] 为已发生的步骤文案（顺序即发生顺序）。
 * 第一步前补一行 "第 N 轮"；每换一轮再补一行；最后一条高亮为"正在进行"。
 * 步骤为空时不绘制任何内容。
 */
@Composable
fun ChatProgressTimeline(
    steps: List<ChatProgressStep>,
    modifier: Modifier = Modifier,
) {
    // An empty list returns before any remember or layout runs, so nothing is drawn.
    if (steps.isEmpty()) return

    // Keyed on steps, so the rows are rebuilt only when a list that is not equal to the last one
    // arrives.
    val rows = remember(steps) { toRows(steps) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        // 整块贴左边缘。
        horizontalAlignment = Alignment.Start,
    ) {
        // There is no key, so RiseIn's remembered state is tied to the row's position. Appending
        // rows gives only the new positions a fresh entrance; existing rows do not replay it.
        rows.forEachIndexed { index, row ->
            RiseIn {
                TimelineRow(
                    row = row,
                    isFirst = index == 0,
                    isLast = index == rows.lastIndex,
                )
            }
        }
    }
}

/**
 * 按轮把扁平的步骤列表铺成时间线行：每当轮次变化（含第一步）插一行轮次标题，
 * 随后跟该轮的步骤。
 */
private fun toRows(steps: List<ChatProgressStep>): List<TimelineRow> =
    buildList {
        // Each step is compared only with the previous one. Rounds [1, 1, 2] give Round 1, step,
        // step, Round 2, current step. Rounds [1, 2, 1] give three headings.
        var lastRound: Int? = null
        steps.forEachIndexed { index, step ->
            if (step.round != lastRound) {
                add(TimelineRow.RoundTitle(step.round))
                lastRound = step.round
            }
            // Only the step at the last index is marked current, so exactly one step row is
            // current. Because a heading always precedes the first step, the first row is always a
            // heading and the last row is always the current step.
            add(TimelineRow.Step(text = step.text, current = index == steps.lastIndex))
        }
    }

@Composable
private fun TimelineRow(row: TimelineRow, isFirst: Boolean, isLast: Boolean) {
    val colors = JiLiuTheme.colors

    // IntrinsicSize.Min makes the row as tall as its text plus bottom padding. fillMaxHeight then
    // lets the line span the whole row, so the lines of neighbouring rows join.
    Row(
        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // 时间线轨道：一根细线贯穿本行高（首尾行按 LINE_END_INSET 内缩），
        // 步骤行再叠一个标记点（轮次标题行不画点）。
        Box(
            modifier = Modifier.width(TRACK_WIDTH).fillMaxHeight(),
            contentAlignment = Alignment.TopStart,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(
                        start = LINE_OFFSET,
                        top = if (isFirst) LINE_END_INSET else 0.dp,
                        bottom = if (isLast) LINE_END_INSET else 0.dp,
                    )
                    .width(LINE_WIDTH)
                    .background(colors.border),
            )
            // Heading rows reach this point too, but they fall through without a dot.
            if (row is TimelineRow.Step) {
                if (row.current) CurrentDot() else PastDot()
            }
        }

        Spacer(Modifier.width(ROW_GAP))

        // The heading text comes from a format string that is filled with the round number.
        when (row) {
            is TimelineRow.RoundTitle -> Text(
                text = stringResource(R.string.chat_progress_round, row.round),
                modifier = Modifier.padding(bottom = TITLE_BOTTOM_GAP),
                color = colors.text3,
                fontSize = TITLE_SIZE,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Monospace,
                letterSpacing = TITLE_LETTER_SPACING,
            )
            is TimelineRow.Step -> Text(
                text = row.text,
                modifier = Modifier.padding(
                    bottom = if (isLast) LAST_ROW_BOTTOM_GAP else STEP_BOTTOM_GAP,
                ),
                color = if (row.current) colors.text2 else colors.text3,
                fontSize = STEP_SIZE,
                lineHeight = STEP_LINE_HEIGHT,
            )
        }
    }
}

/** 已完成步骤的标记点。 */
@Composable
private fun PastDot() {
    val colors = JiLiuTheme.colors
    // The 2dp start padding plus half of the 5dp diameter puts the dot's centre at 4.5dp, on the
    // same axis as the line. Vertically its centre is 6 + 2.5 = 8.5dp.
    Box(
        modifier = Modifier
            .padding(start = PAST_DOT_LEFT, top = PAST_DOT_TOP)
            .size(PAST_DOT_SIZE)
            .clip(CircleShape)
            .background(colors.borderStrong),
    )
}

/**
 * 进行中的标记点：实心点 + 呼吸光环。光环透明度在 [BREATH_MIN_ALPHA] 与 1 之间
 * 循环反转 —— 只靠透明度，不缩放。实心点是静止锚，光环在它外圈呼吸。
 */
@Composable
private fun CurrentDot() {
    val colors = JiLiuTheme.colors

    val transition = rememberInfiniteTransition(label = "chat-progress-dot")
    // The alpha runs 0.45 to 1 in 1700ms and then back, so one full breath takes 3400ms.
    val breath = transition.animateFloat(
        initialValue = BREATH_MIN_ALPHA,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(BREATH_MILLIS),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "chat-progress-dot-alpha",
    )

    // breath.value is read inside the graphicsLayer block, so each animation frame only redraws
    // the layer and does not recompose. The layer's alpha also applies to the inner Box.
    Box(
        modifier = Modifier
            .offset(x = CURRENT_HALO_LEFT, y = CURRENT_HALO_TOP)
            .requiredSize(CURRENT_HALO_SIZE)
            .graphicsLayer { alpha = breath.value }
            .clip(CircleShape)
            .background(colors.subtle),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .requiredSize(CURRENT_DOT_SIZE)
                .clip(CircleShape)
                .background(colors.primary),
        )
    }
}

/**
 * 入场：只淡入 + 向上微移，不缩放高度。
 */
@Composable
private fun RiseIn(content: @Composable () -> Unit) {
    // 只在首次出现时入场：用一个初始为 false、随即把 targetState 置为 true 的
    // MutableTransitionState 包住，入场动画只跑一次。
    val state = remember { MutableTransitionState(false) }
    // The state starts as false and is set to true here. AnimatedVisibility therefore sees a
    // change and plays the entrance. Later recompositions write the same value again, and the
    // animation does not restart.
    state.targetState = true
    // initialOffsetY returns pixels, not dp, so the 4-pixel rise covers less physical distance on
    // denser screens.
    AnimatedVisibility(
        visibleState = state,
        enter = fadeIn(
            animationSpec = tween(RISE_MILLIS),
            initialAlpha = 0f,
        ) + slideInVertically(
            animationSpec = tween(RISE_MILLIS),
            initialOffsetY = { RISE_FROM_PX },
        ),
    ) {
        content()
    }
}

// ───── 设计参数 ─────

/** 轨道区域宽度 —— 承接线与标记点。 */
private val TRACK_WIDTH = 9.dp
/** 步骤承接线的粗细。 */
private val LINE_WIDTH = 1.dp
/** 承接线的水平位置 —— 从轨道左缘内缩，让线与点同轴。 */
private val LINE_OFFSET = 4.dp
/** 承接线首尾内缩 —— 线在第一行和最后一行提前收住。 */
private val LINE_END_INSET = 9.dp
/** 标记点与文字之间的间距。 */
private val ROW_GAP = 11.dp
/** 已完成步骤标记点直径。 */
private val PAST_DOT_SIZE = 5.dp
/** 已完成步骤标记点相对轨道的位移（x, y）。 */
private val PAST_DOT_LEFT = 2.dp
/**
 * Together with PAST_DOT_LEFT, this places the past dot relative to the track box.
 */
private val PAST_DOT_TOP = 6.dp
/** 进行中标记点（实心点）直径 —— 比已完成步骤的更大一点，便于分辨。 */
private val CURRENT_DOT_SIZE = 7.dp
/** 进行中标记点呼吸光环直径。 */
private val CURRENT_HALO_SIZE = 13.dp
/** 进行中标记点（含光环）相对轨道的位移（x, y）。 */
private val CURRENT_HALO_LEFT = (-2).dp
/**
 * The halo is 13dp across and its track box is only 9dp wide. requiredSize keeps the full size
 * regardless of the narrower width.
 */
private val CURRENT_HALO_TOP = 2.dp
/** 轮次标题字号（印刷小字）。 */
private val TITLE_SIZE = 10.5.sp
/**
 * Em spacing scales with the 10.5sp title size, which gives about 1.26sp between letters.
 */
private val TITLE_LETTER_SPACING = 0.12.em
/** 轮次标题与其下第一步的间距。 */
private val TITLE_BOTTOM_GAP = 7.dp
/** 两个步骤之间的间距 / 最后一行清掉承接线末端的余量。 */
private val STEP_BOTTOM_GAP = 8.dp
/**
 * This is the small bottom padding of the last row only. The line itself still stops 9dp above
 * that row's bottom because of LINE_END_INSET.
 */
private val LAST_ROW_BOTTOM_GAP = 2.dp
/** 步骤文字字号与行高。 */
private val STEP_SIZE = 13.5.sp
/**
 * The line height is 13.5 × 1.7 = 22.95sp, derived from the font size so the two stay
 * proportional.
 */
private val STEP_LINE_HEIGHT = (STEP_SIZE.value * 1.7f).sp
/** 呼吸周期（毫秒）。 */
private const val BREATH_MILLIS = 1700
/** 呼吸光环最低透明度。 */
private const val BREATH_MIN_ALPHA = 0.45f
/** 入场时长（毫秒）。 */
private const val RISE_MILLIS = 220
/** 入场时从下方多远（像素）滑入 —— 很小，靠淡入领起。 */
private const val RISE_FROM_PX = 4
