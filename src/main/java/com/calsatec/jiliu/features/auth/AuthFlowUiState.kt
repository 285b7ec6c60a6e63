/*
 * Holds the state the phone, code and invite screens share; the derived flags read the current
 * fields each time. For example 12345678901 passes phoneValid, while 02345678901 or a 10-digit
 * number does not.
 */
package com.calsatec.jiliu.features.auth

import com.calsatec.jiliu.api.models.InviteCodeMode
import com.calsatec.jiliu.designsystem.UiText

/** 认证流程（手机号 / 验证码 / 邀请码三页共用）的可观测状态。 */
data class AuthFlowUiState(
    /** 只含数字，最多 11 位（不带 +86）。 */
    val phone: String = "",
    val otp: String = "",
    val inviteCode: String = "",
    /** 重发验证码的剩余秒数；0 表示可重发。 */
    val resendCountdown: Int = 0,
    val sending: Boolean = false,
    val verifying: Boolean = false,
    val registering: Boolean = false,
    /** 校验验证码后后端给出的邀请码模式；未到注册步骤时为 `null`。 */
    val inviteCodeMode: InviteCodeMode? = null,
    /** 错误提示；`null` 表示无错。 */
    val error: UiText? = null,
) {
    /** 大陆手机号：11 位、以 1 开头。 */
    val phoneValid: Boolean
        get() = phone.length == PHONE_LENGTH && phone.startsWith("1")

    /** 邀请码去掉首尾空白后非空才可提交。 */
    val canSubmitInviteCode: Boolean
        get() = inviteCode.isNotBlank()

    /**
     * Kept private, so the length rule is used only through phoneValid.
     */
    private companion object {
        const val PHONE_LENGTH = 11
    }
}
