/*
 * Draws the nickname editor: a text field that shows state.nicknameDraft and reports each edit
 * through onValueChange, and a save button that calls onSave. The screen keeps no text of its own,
 * so typed characters only appear once the caller passes back an updated ProfileUiState. Errors in
 * state.error are handed to the scaffold, which reports them through onErrorShown.
 */
package com.calsatec.jiliu.features.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UnderlineTextField
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun NicknameEditScreen(
    state: ProfileUiState,
    onValueChange: (String) -> Unit,
    onSave: () -> Unit,
    onBack: () -> Unit,
    onErrorShown: () -> Unit,
) {
    ProfileEditScaffold(
        stringResource(R.string.profile_nickname_title),
        null,
        error = state.error,
        onErrorShown = onErrorShown,
        onBack = onBack,
    ) {
        Spacer(Modifier.height(22.dp))
        UnderlineTextField(
            value = state.nicknameDraft,
            onValueChange = onValueChange,
            placeholder = stringResource(R.string.profile_nickname_placeholder),
            fontSize = 17.sp,
            letterSpacing = 0.sp,
            underlineColor = JiLiuTheme.colors.borderStrong,
        )
        Spacer(Modifier.height(26.dp))
        // Disabled while the draft is empty or only whitespace, such as "  ", so a blank nickname
        // cannot be submitted from here.
        ProfileSaveButton(
            enabled = state.nicknameDraft.isNotBlank(),
            loading = state.saving,
            onClick = onSave,
        )
    }
}
