/*
 * Renders a profile edit page where the user toggles tag chips drawn from a list of options and
 * writes a free-text note, inside the shared edit scaffold with a save button at the bottom.
 * TagsEditScreen keeps no state of its own: every value arrives as a parameter and every user
 * action leaves through a callback. OccupationsEditScreen fills it from a ProfileUiState, using
 * the work options and occupations drafts plus fixed string resources.
 */
package com.calsatec.jiliu.features.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.designsystem.NoteField
import com.calsatec.jiliu.designsystem.OptionChips
import com.calsatec.jiliu.designsystem.UiText

/**
 * Shared tag-picker editor with a note field. Display copy and selection/callbacks
 * are passed in so the screen stays a pure presentational composable.
 */
@Composable
fun TagsEditScreen(
    title: String,
    description: String,
    notePlaceholder: String,
    options: List<OptionOut>,
    selectedKeys: Set<String>,
    note: String,
    optionsLoading: Boolean,
    optionsFailed: Boolean,
    saving: Boolean,
    error: UiText?,
    onToggle: (String) -> Unit,
    onNoteChange: (String) -> Unit,
    onRetryOptions: () -> Unit,
    onSave: () -> Unit,
    onBack: () -> Unit,
    onErrorShown: () -> Unit,
) {
    // The button gets enabled = true on every call, so whether a tap during saving still reaches
    // onSave depends on how ProfileSaveButton handles loading.
    ProfileEditScaffold(
        title = title,
        description = description,
        error = error,
        onErrorShown = onErrorShown,
        onBack = onBack,
        bottomBar = { ProfileSaveButton(enabled = true, loading = saving, onClick = onSave) },
    ) {
        Spacer(Modifier.height(22.dp))
        // Option loading and failure are passed through with a fixed error text, and
        // onRetryOptions becomes the retry action; the selection itself stays in the caller's
        // selectedKeys.
        OptionChips(
            options = options,
            selectedKeys = selectedKeys,
            loading = optionsLoading,
            failed = optionsFailed,
            errorText = stringResource(R.string.onboarding_options_error),
            onToggle = onToggle,
            onRetry = onRetryOptions,
        )
        Spacer(Modifier.height(24.dp))
        // The note is passed in as value and edits go out through onNoteChange, so the caller must
        // store the new text and pass it back.
        NoteField(
            value = note,
            onValueChange = onNoteChange,
            label = stringResource(R.string.onboarding_note_label),
            placeholder = notePlaceholder,
        )
    }
}

/**
 * Binds the occupations fields of ProfileUiState: options use workOptions with the work-specific
 * failure flag, while loading, saving and error come from the state's shared fields.
 */
@Composable
fun OccupationsEditScreen(
    state: ProfileUiState,
    onToggle: (String) -> Unit,
    onNoteChange: (String) -> Unit,
    onRetryOptions: () -> Unit,
    onSave: () -> Unit,
    onBack: () -> Unit,
    onErrorShown: () -> Unit,
) = TagsEditScreen(
    title = stringResource(R.string.profile_occupations_title),
    description = stringResource(R.string.profile_occupations_desc),
    notePlaceholder = stringResource(R.string.profile_occupations_note_placeholder),
    options = state.workOptions,
    selectedKeys = state.occupationsDraft,
    note = state.occupationsNoteDraft,
    optionsLoading = state.optionsLoading,
    optionsFailed = state.workOptionsFailed,
    saving = state.saving,
    error = state.error,
    onToggle = onToggle,
    onNoteChange = onNoteChange,
    onRetryOptions = onRetryOptions,
    onSave = onSave,
    onBack = onBack,
    onErrorShown = onErrorShown,
)
