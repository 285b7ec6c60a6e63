/*
 * Renders the invite-code step as a stateless composable: everything shown comes from
 * AuthFlowUiState, and each user action is passed to a lambda from the caller. Typed text goes out
 * through onInviteCodeChange and only appears in the field once the caller updates
 * state.inviteCode.
 */
package com.calsatec.jiliu.features.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.InviteCodeMode
import com.calsatec.jiliu.designsystem.PrimaryButton
import com.calsatec.jiliu.designsystem.SecondaryButton
import com.calsatec.jiliu.designsystem.UnderlineTextField

/** 邀请码页 —— inviteCodeMode 为 optional 时显示跳过按钮，跳过调 onSkip。 */
@Composable
fun InviteCodeScreen(
    state: AuthFlowUiState,
    onInviteCodeChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onSkip: () -> Unit,
) {
    AuthPageScaffold(
        title = stringResource(R.string.invite_title),
        subtitle = stringResource(R.string.invite_subtitle),
        subtitleTopGap = 8.dp,
        subtitleFontSize = 13.sp,
        subtitleLineHeight = 22.1.sp,
        error = state.error,
    ) {
        UnderlineTextField(
            value = state.inviteCode,
            onValueChange = onInviteCodeChange,
            placeholder = stringResource(R.string.invite_placeholder),
            fontSize = 19.sp,
            letterSpacing = 2.66.sp,
        )
        Spacer(Modifier.height(36.dp))
        // Whether the button is enabled comes from state.canSubmitInviteCode and is not computed
        // here; state.registering switches it to its loading look.
        PrimaryButton(
            text = stringResource(R.string.invite_cta),
            onClick = onSubmit,
            enabled = state.canSubmitInviteCode,
            loading = state.registering,
        )
        // Skip is offered only in optional mode, so in any other InviteCodeMode the user sees only
        // the submit button.
        if (state.inviteCodeMode == InviteCodeMode.optional) {
            Spacer(Modifier.height(12.dp))
            SecondaryButton(
                text = stringResource(R.string.invite_skip),
                onClick = onSkip,
                enabled = !state.registering,
            )
        }
    }
}
