/*
 * Provides the shared frame for onboarding steps: a two-segment progress bar, and a scaffold that
 * stacks a top navigation row, a scrollable header-and-content area, an optional error line and a
 * finish button. Step screens pass in their title, state flags and callbacks, and supply the body
 * as a composable lambda. The scaffold draws the progress bar itself from the step number.
 */
package com.calsatec.jiliu.features.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.designsystem.BackArrowRow
import com.calsatec.jiliu.designsystem.CloseIconRow
import com.calsatec.jiliu.designsystem.PrimaryButton
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Draws two fixed-size segments and fills a segment with the primary colour when its index is
 * below step. So step 1 fills the first, step 2 fills both, and 0 or less fills none.
 */
@Composable
fun OnboardingProgress(step: Int) {
    val colors = JiLiuTheme.colors
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The segment count is fixed at two, so any step above 2 looks the same as 2.
        repeat(2) { index ->
            Box(
                Modifier
                    .width(26.dp)
                    .height(4.dp)
                    .background(
                        if (index < step) colors.primary else colors.border,
                        RoundedCornerShape(2.dp),
                    ),
            )
        }
    }
}

/**
 * 引导分步页的共用外壳：顶部返回（无 [onBack] 时为关闭 = 跳过）+ 进度条 + 标题(+说明) +
 * 可滚动内容 + 错误提示 + 底部完成按钮。
 *
 * 提交中完成按钮显示加载并禁用，避免重复提交。
 */
@Composable
fun OnboardingStepScaffold(
    title: String,
    finishLabel: String,
    submitting: Boolean,
    error: UiText?,
    onFinish: () -> Unit,
    onSkip: () -> Unit,
    step: Int = 1,
    description: String? = null,
    onBack: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val colors = JiLiuTheme.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(top = 8.dp, bottom = 30.dp),
    ) {
        // A null onBack swaps the back arrow for a close icon that triggers onSkip, so on that
        // screen skipping is the only exit from the top row.
        if (onBack != null) BackArrowRow(onBack) else CloseIconRow(onClose = onSkip)
        // This weight takes all the height between the top row and the bottom padding. The inner
        // weighted column then claims whatever the error line and the button leave.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 30.dp),
        ) {
            // Only the middle part scrolls, so the finish button stays at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            ) {
                Spacer(Modifier.height(18.dp))
                OnboardingProgress(step)
                Spacer(Modifier.height(20.dp))
                Text(title, color = colors.text, fontSize = 24.sp, fontWeight = FontWeight.Medium)
                if (description != null) {
                    Spacer(Modifier.height(10.dp))
                    Text(description, color = colors.text3, fontSize = 13.sp, lineHeight = 20.sp)
                }
                Spacer(Modifier.height(26.dp))
                content()
            }
            // The error line sits outside the scroll area, so it stays visible next to the button
            // however long the content is.
            if (error != null) {
                Spacer(Modifier.height(14.dp))
                Text(text = error.asString(), color = colors.danger, fontSize = 13.sp)
            }
            Spacer(Modifier.height(16.dp))
            // Both enabled and loading come from the one submitting flag, so the two never
            // disagree.
            PrimaryButton(
                text = finishLabel,
                onClick = onFinish,
                enabled = !submitting,
                loading = submitting,
            )
        }
    }
}
