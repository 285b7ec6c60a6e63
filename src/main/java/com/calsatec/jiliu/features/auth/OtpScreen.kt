/*
 * Renders the one-time-code step: the code field, a subtitle built from state.phone, and a resend
 * line that switches between a countdown and a clickable link. The caller owns otp, verifying and
 * resendCountdown and receives every edit, resend and back press through the callbacks. Submission
 * has no button and is triggered by the field's completion callback.
 */
package com.calsatec.jiliu.features.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.OtpInputField
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** OTP 页。倒数结束后“重新发送”才可点击；输入完成时提交。 */
@Composable
fun OtpScreen(
    state: AuthFlowUiState,
    onOtpChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onResend: () -> Unit,
    onBack: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    AuthPageScaffold(
        title = stringResource(R.string.otp_title),
        subtitle = stringResource(R.string.otp_subtitle, state.phone),
        onBack = onBack,
        error = state.error,
    ) {
        OtpInputField(
            value = state.otp,
            onValueChange = onOtpChange,
            enabled = !state.verifying,
            onCompleted = { onSubmit() },
        )
        Spacer(Modifier.height(16.dp))
        // Any positive countdown shows the remaining count as plain text that cannot be clicked.
        // At zero or below, the clickable resend link replaces it: for example, 5 shows the
        // countdown and 0 shows the link.
        if (state.resendCountdown > 0) {
            Text(
                text = stringResource(R.string.otp_resend_countdown, state.resendCountdown),
                color = colors.text3,
                fontSize = 12.5.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            Text(
                text = stringResource(R.string.otp_resend),
                color = colors.primaryHover,
                fontSize = 12.5.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onResend),
            )
        }
    }
}
