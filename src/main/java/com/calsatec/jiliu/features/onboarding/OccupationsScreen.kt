/*
 * Draws the occupations step of onboarding as a stateless composable. It reads everything from
 * OnboardingUiState and passes every interaction up through its callbacks. The step scaffold
 * supplies the title, description, finish and skip actions, and it reflects the submitting and
 * error state. Its content stacks the option chips above a free-text note field.
 */
package com.calsatec.jiliu.features.onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.NoteField
import com.calsatec.jiliu.designsystem.OptionChips

/**
 * 引导中的职业步骤：选择职业或填写备注。
 *
 * **Stateless**：所有交互（选 chip / 写备注 / 重试 / 完成 / 跳过）经回调上抛。
 */
@Composable
fun OccupationsScreen(
    state: OnboardingUiState,
    onToggle: (String) -> Unit,
    onNoteChange: (String) -> Unit,
    onRetryOptions: () -> Unit,
    onFinish: () -> Unit,
    onSkip: () -> Unit,
) {
    OnboardingStepScaffold(
        title = stringResource(R.string.onboarding_occupations_title),
        description = stringResource(R.string.onboarding_occupations_desc),
        finishLabel = stringResource(R.string.onboarding_finish),
        submitting = state.submitting,
        error = state.error,
        onFinish = onFinish,
        onSkip = onSkip,
    ) {
        Column {
            // The selected chips come from state.selectedOccupations, so a toggle only shows once
            // the caller updates the state. The loading and failed flags come from the same state,
            // and onRetryOptions is wired to the retry action.
            OptionChips(
                options = state.workOptions,
                selectedKeys = state.selectedOccupations,
                loading = state.loadingOptions,
                failed = state.optionsFailed,
                errorText = stringResource(R.string.onboarding_options_error),
                onToggle = onToggle,
                onRetry = onRetryOptions,
            )
            // A fixed 28 dp gap separates the chips from the note field.
            Spacer(Modifier.height(28.dp))
            NoteField(
                value = state.occupationsNote,
                onValueChange = onNoteChange,
                label = stringResource(R.string.onboarding_note_label),
                placeholder = stringResource(R.string.onboarding_occupations_note_placeholder),
            )
        }
    }
}
