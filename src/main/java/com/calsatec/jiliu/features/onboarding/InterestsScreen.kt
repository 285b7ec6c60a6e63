/*
 * Renders the second onboarding step, where the user picks interests from option chips and may add
 * a free-text note. Every value is read from the shared OnboardingUiState and every user action is
 * passed up through the callbacks, so the screen keeps no state of its own. The surrounding
 * scaffold supplies the progress bar, the error text and the finish button.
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

@Composable
fun InterestsScreen(
    state: OnboardingUiState,
    onToggle: (String) -> Unit,
    onNoteChange: (String) -> Unit,
    onRetryOptions: () -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
    onSkip: () -> Unit,
) {
    // Step 2 fills both segments of the two-segment progress bar, and passing onBack shows a back
    // arrow instead of the close icon.
    OnboardingStepScaffold(
        step = 2,
        title = stringResource(R.string.onboarding_interests_title),
        description = stringResource(R.string.onboarding_interests_desc),
        finishLabel = stringResource(R.string.onboarding_finish),
        submitting = state.submitting,
        error = state.error,
        onBack = onBack,
        onFinish = onFinish,
        onSkip = onSkip,
    ) {
        Column {
            // Each toggle reports an option key, and the current selection is read back from
            // selectedInterests.
            OptionChips(
                options = state.interestOptions,
                selectedKeys = state.selectedInterests,
                loading = state.loadingOptions,
                failed = state.optionsFailed,
                errorText = stringResource(R.string.onboarding_options_error),
                onToggle = onToggle,
                onRetry = onRetryOptions,
            )
            Spacer(Modifier.height(28.dp))
            NoteField(
                value = state.interestsNote,
                onValueChange = onNoteChange,
                label = stringResource(R.string.onboarding_note_label),
                placeholder = stringResource(R.string.onboarding_interests_note_placeholder),
            )
        }
    }
}
