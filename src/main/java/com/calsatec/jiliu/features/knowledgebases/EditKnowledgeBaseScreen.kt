/*
 * Renders the knowledge-base edit form purely from an EditKnowledgeBaseUiState and forwards every
 * user action to the caller's callbacks. The form keeps no text of its own; the only value
 * remembered here is the scroll position. The name and description fields show the
 * remaining-character counts taken from the state. The save button is enabled and shows progress
 * according to the state. A non-null error is shown as a toast, and dismissing it calls
 * onErrorShown so the caller can clear the error.
 */
package com.calsatec.jiliu.features.knowledgebases

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.PrimaryButton
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun EditKnowledgeBaseScreen(
    state: EditKnowledgeBaseUiState,
    onNameChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onSave: () -> Unit,
    onBack: () -> Unit,
    onErrorShown: () -> Unit,
) {
    // The background is drawn before the inset padding so its colour also fills behind the system
    // bars, while the content and toast stay clear of the status bar, navigation bar and keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JiLiuTheme.colors.background)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            SecondaryTopBar(
                title = stringResource(R.string.kb_edit_title),
                onBack = onBack,
            )

            // Scrolling keeps the fields and button reachable when imePadding shrinks the space
            // left for the form.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 22.dp, end = 22.dp, top = 18.dp, bottom = 24.dp),
            ) {
                KnowledgeBaseNameField(
                    value = state.name,
                    remaining = state.nameRemaining,
                    onValueChange = onNameChange,
                )

                Spacer(Modifier.height(14.dp))

                KnowledgeBaseDescriptionField(
                    value = state.description,
                    remaining = state.descriptionRemaining,
                    onValueChange = onDescriptionChange,
                )

                Spacer(Modifier.height(20.dp))

                // The label reuses the create screen's save string; the button stays disabled
                // while canSave is false.
                PrimaryButton(
                    text = stringResource(R.string.kb_create_save),
                    onClick = onSave,
                    enabled = state.canSave,
                    loading = state.saving,
                )
            }
        }

        // Placed last in the Box so it draws over the form; a null message means there is nothing
        // to show.
        JiLiuToast(
            message = state.error?.asString(),
            onDismiss = onErrorShown,
        )
    }
}
