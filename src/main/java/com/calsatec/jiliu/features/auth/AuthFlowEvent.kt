package com.calsatec.jiliu.features.auth

/** VM → UI 单次事件（导航）。 */
sealed interface AuthFlowEvent {
    /** 验证码已发出 → 进入验证码页。 */
    data object GoToOtp : AuthFlowEvent
    /** 需要（或可填）邀请码 → 进入邀请码页。 */
    data object GoToInviteCode : AuthFlowEvent
    /** 老用户登录成功。 */
    data object LoggedIn : AuthFlowEvent
    /** 新用户注册成功。 */
    data object Registered : AuthFlowEvent
    /** 注册凭据失效 → 回到手机号页。 */
    data object BackToPhone : AuthFlowEvent
}
