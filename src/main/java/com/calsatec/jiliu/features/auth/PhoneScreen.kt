/*
 * Renders the phone-number step: a number field with a fixed prefix string and a send-code button,
 * both fed from AuthFlowUiState. Edits go out through onPhoneChange and the button calls
 * onSendOtp, while the screen keeps no state of its own.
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
import com.calsatec.jiliu.designsystem.PhoneNumberField
import com.calsatec.jiliu.designsystem.PrimaryButton

/** Phone entry screen. */
@Composable
fun PhoneScreen(
    state: AuthFlowUiState,
    onPhoneChange: (String) -> Unit,
    onSendOtp: () -> Unit,
    onBack: () -> Unit,
) {
    AuthPageScaffold(
        title = stringResource(R.string.phone_title),
        subtitle = stringResource(R.string.phone_subtitle),
        onBack = onBack,
        subtitleTopGap = 8.dp,
        subtitleFontSize = 13.sp,
        contentTopGap = 24.dp,
        error = state.error,
    ) {
        PhoneNumberField(
            value = state.phone,
            onValueChange = onPhoneChange,
            placeholder = stringResource(R.string.phone_placeholder),
            prefix = stringResource(R.string.phone_prefix),
        )
        Spacer(Modifier.height(20.dp))
        // The button is enabled only when state.phoneValid is true, and validity is decided
        // wherever the state is built. state.sending switches the button to its loading look.
        PrimaryButton(
            text = stringResource(R.string.phone_cta),
            onClick = onSendOtp,
            enabled = state.phoneValid,
            loading = state.sending,
        )
    }
}
