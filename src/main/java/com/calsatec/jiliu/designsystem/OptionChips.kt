/*
 * Renders the option area in one of three states: a centred spinner while loading, a retry row
 * when loading failed and there are no options, and otherwise the chips in a height-capped,
 * vertically scrolling flow layout. One scroll state drives three things: the scrolling itself, a
 * nested-scroll connection that keeps leftover vertical scroll and fling from reaching the outer
 * page, and a derived flag that shows a bottom fade overlay. Taps report the option key through
 * onToggle. Selection lives with the caller, who passes it back in selectedKeys.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** 选项区:加载中 / 失败重试 / 限高 FlowRow(超出纵向滚动 + 底部渐隐遮罩)。 */
@Composable
@Suppress("LongParameterList")
fun OptionChips(
    options: List<OptionOut>,
    selectedKeys: Set<String>,
    loading: Boolean,
    failed: Boolean,
    errorText: String,
    onToggle: (String) -> Unit,
    onRetry: () -> Unit,
    chipStyle: ChoiceChipStyle = ChoiceChipDefaults.profile(),
) {
    val colors = JiLiuTheme.colors
    // Branch order matters: loading is checked first. A failure that still has options from
    // earlier falls through to the else branch, so those options stay visible.
    when {
        loading -> Box(
            Modifier
                .fillMaxWidth()
                .height(80.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                color = colors.primary,
                strokeWidth = 2.dp,
            )
        }
        failed && options.isEmpty() -> OptionsRetryRow(errorText = errorText, onRetry = onRetry)
        else -> {
            // The scroll state is remembered only inside this branch. Leaving the branch, for
            // example by going back to loading, drops it, and the list then starts again at the
            // top.
            val state = rememberScrollState()
            // 容器内列表可滚动时,剩余的纵向滚动由本列表吞掉,不再传给外层。
            val connection = rememberContainScrollConnection(state)
            // Converts the 12dp threshold to whole pixels. At density 3 this gives 36px.
            val fadePx = with(LocalDensity.current) { 12.dp.roundToPx() }
            // derivedStateOf recomputes only when value or maxValue change. Example at 36px: with
            // maxValue 300 and value 270, 30 is not more than 36, so the fade hides just before
            // the true bottom.
            val canScroll by remember(state, fadePx) {
                derivedStateOf { state.maxValue - state.value > fadePx }
            }
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // heightIn caps the column at 226dp, so taller content becomes scrollable.
                // nestedScroll sits outside verticalScroll, so the connection receives whatever
                // the scroller did not use. clipToBounds stops chips drawing past the cap.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(max = OPTION_CHIPS_MAX_HEIGHT)
                        .clipToBounds()
                        .nestedScroll(connection)
                        .verticalScroll(state),
                ) {
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(11.dp),
                        verticalArrangement = Arrangement.spacedBy(11.dp),
                    ) {
                        // 无文案的 option 以 key 作为显示文字。
                        options.forEach { option ->
                            ChoiceChip(
                                label = option.label.ifBlank { option.key },
                                selected = option.key in selectedKeys,
                                onClick = { onToggle(option.key) },
                                style = chipStyle,
                            )
                        }
                    }
                }
                // 滚动区底部渐隐遮罩 — 提示下方还有更多 option
                if (canScroll) {
                    // This Box is drawn after the Column in the same Box, so it paints over the
                    // chips. It goes from transparent at the top to the solid background colour at
                    // 70% of its height.
                    Box(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .height(OPTION_CHIPS_FADE_HEIGHT)
                            .background(
                                Brush.verticalGradient(
                                    colorStops = arrayOf(
                                        0f to colors.background.copy(alpha = 0f), // transparent
                                        0.7f to colors.background,
                                        1f to colors.background,
                                    ),
                                ),
                            ),
                    )
                }
            }
        }
    }
}

private val OPTION_CHIPS_MAX_HEIGHT = 226.dp

private val OPTION_CHIPS_FADE_HEIGHT = 40.dp // 渐隐高度(仅可继续滚动时显示)

/**
 * 容器内列表:只要列表可滚动,就把滚动和惯性剩余的纵向部分全部消费掉,
 * 不传导给外层(整页)。
 */
@Composable
private fun rememberContainScrollConnection(scrollState: ScrollState): NestedScrollConnection = remember(scrollState) {
    // maxValue is above zero only when the content is taller than the cap. Only in that case are
    // both handlers active.
    object : NestedScrollConnection {
        /**
         * Reports all remaining vertical scroll as consumed and returns no horizontal part, so the
         * page never scrolls through an overflowing list, even at its edges. When the content
         * fits, it returns Zero and the page scrolls normally.
         */
        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource,
        ): Offset = if (scrollState.maxValue > 0) Offset(0f, available.y) else Offset.Zero
        /**
         * Applies the same rule to fling velocity that is left after the list stops.
         */
        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity =
            if (scrollState.maxValue > 0) Velocity(0f, available.y) else Velocity.Zero
    }
}

/** 选项加载失败行:错误文案 + 「重试」。 */
@Composable
fun OptionsRetryRow(errorText: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    val colors = JiLiuTheme.colors
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(errorText, color = colors.text3, fontSize = 13.sp)
        Spacer(Modifier.width(10.dp))
        // Only the retry label is clickable, not the error text or the whole row.
        Text(
            stringResource(R.string.common_retry),
            color = colors.primary,
            fontSize = 13.sp,
            modifier = Modifier.clickable(onClick = onRetry),
        )
    }
}
