package com.calsatec.jiliu.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp

/** 验证码位数。 */
private const val OTP_LENGTH = 6

/**
 * 验证码输入:只收数字、最多 [OTP_LENGTH] 位,填满时调一次 [onCompleted]。
 */
@Composable
fun OtpInputField(
    value: String,
    onValueChange: (String) -> Unit,
    onCompleted: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    UnderlineTextField(
        value = value,
        onValueChange = { raw ->
            val code = raw.filter(Char::isDigit).take(OTP_LENGTH)
            onValueChange(code)
            // Only an edit that makes a new full code submits, so re-showing the same full code does not.
            if (code.length == OTP_LENGTH && code != value) onCompleted(code)
        },
        placeholder = "",
        modifier = modifier,
        keyboardType = KeyboardType.NumberPassword,
        fontSize = 24.sp,
        letterSpacing = 8.sp,
        enabled = enabled,
    )
}
