/*
 * Drives a phone-number sign-in flow: phone entry, sending a one-time code with a resend
 * countdown, checking the code, and then either logging in or registering with an optional invite
 * code. Screen state lives in one StateFlow that is only changed by copying, while one-shot
 * navigation goes out through a channel. The registration ticket and the countdown job are private
 * mutable fields shared between methods. verifyOtp must return NeedRegistration before
 * submitInviteCode or skipInviteCode can register; without a ticket they send the user back to the
 * phone page.
 */
package com.calsatec.jiliu.features.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.InviteCodeMode
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.networking.ApiError
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 认证流程的全部状态与动作：
 *
 * 输入手机号 → 获取验证码 → 输入验证码 → 根据后端返回自动登录或补邀请码。
 * 错误 → [UiText]——后端 message 直出，无错误对象用网络错误文案，其余用通用文案。
 */
@HiltViewModel
class AuthFlowViewModel @Inject constructor(
    private val repository: AuthRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AuthFlowUiState())
    val uiState: StateFlow<AuthFlowUiState> = _uiState.asStateFlow()

    /**
     * Buffered, so sending an event while no screen is collecting does not suspend the sender.
     * receiveAsFlow hands each event to a single collector.
     */
    private val _events = Channel<AuthFlowEvent>(Channel.BUFFERED)
    val events: Flow<AuthFlowEvent> = _events.receiveAsFlow()

    /** register 流程衔接：瞬态，不暴露。 */
    private var registrationTicket: String? = null

    /**
     * Holds the only running countdown. startCountdown and onPhoneChange cancel it before anything
     * else can write resendCountdown.
     */
    private var countdownJob: Job? = null

    fun onPhoneChange(raw: String) {
        // Keeps only digits, capped at 11; for example "138-0013 80001" has 12 digits and becomes
        // "13800138000".
        val digits = raw.filter { it.isDigit() }.take(11)
        // A new number invalidates the countdown, the ticket and every later input, because they
        // all belonged to the old number.
        countdownJob?.cancel()
        registrationTicket = null
        _uiState.update {
            it.copy(
                phone = digits,
                otp = "",
                inviteCode = "",
                resendCountdown = 0,
                error = null,
            )
        }
    }

    fun onOtpChange(value: String) {
        _uiState.update { it.copy(otp = value) }
    }

    fun onInviteCodeChange(value: String) {
        _uiState.update { it.copy(inviteCode = value) }
    }

    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }

    /** 发送验证码；isResend 为倒计时允许的重发。 */
    fun sendOtp(isResend: Boolean = false) {
        val state = _uiState.value
        // Blocks duplicate taps while a request is in flight, and blocks sending when the phone is
        // not valid.
        if (state.sending || !state.phoneValid) return
        // A resend is ignored while the countdown is still above zero.
        if (isResend && state.resendCountdown > 0) return
        _uiState.update { it.copy(sending = true, error = null) }
        viewModelScope.launch {
            // Uses the state captured before launch, so the request goes out with the number shown
            // at tap time.
            when (val result = repository.sendOtp(e164Phone(state.phone))) {
                is SendOtpResult.Sent -> {
                    _uiState.update { it.copy(sending = false) }
                    startCountdown(RESEND_SECONDS)
                    // Only the first send moves to the code page; a resend stays where it is.
                    if (!isResend) _events.send(AuthFlowEvent.GoToOtp)
                }
                is SendOtpResult.RateLimited -> {
                    _uiState.update { it.copy(sending = false) }
                    // The server's retry hint sets the countdown, for example 30 gives 30 seconds.
                    // A null hint falls back to 60.
                    startCountdown(result.retryAfterSeconds?.toInt() ?: RESEND_SECONDS)
                    if (!isResend) _events.send(AuthFlowEvent.GoToOtp) // 翻译为倒计时，不挡链路
                }
                is SendOtpResult.Failed ->
                    _uiState.update { it.copy(sending = false, error = result.error.toUiText()) }
            }
        }
    }

    /** 校验验证码；需注册时按 inviteCodeMode 分流。 */
    fun verifyOtp() {
        val state = _uiState.value
        // Only a code of exactly OTP_LENGTH characters is sent.
        if (state.verifying || state.otp.length != OTP_LENGTH) return
        _uiState.update { it.copy(verifying = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.verifyOtp(e164Phone(state.phone), state.otp)) {
                is VerifyOtpResult.LoggedIn -> {
                    _uiState.update { it.copy(verifying = false) }
                    _events.send(AuthFlowEvent.LoggedIn)
                }
                is VerifyOtpResult.Failed ->
                    _uiState.update { it.copy(verifying = false, error = result.error.toUiText()) }
                is VerifyOtpResult.NeedRegistration -> {
                    // Stored so that a later submit or skip can register without checking the code
                    // again.
                    registrationTicket = result.registrationTicket
                    _uiState.update {
                        it.copy(inviteCodeMode = result.inviteCodeMode, verifying = false)
                    }
                    // With invite codes off, registration runs at once and the invite page is
                    // never shown.
                    if (result.inviteCodeMode == InviteCodeMode.off) {
                        doRegister(result.registrationTicket, null)
                    } else {
                        _events.send(AuthFlowEvent.GoToInviteCode)
                    }
                }
            }
        }
    }

    /** 提交邀请码 → register；没有 ticket 时退回手机号页。 */
    fun submitInviteCode() {
        val state = _uiState.value
        val ticket = registrationTicket
        if (ticket == null) {
            viewModelScope.launch { backToPhone() }
            return
        }
        // Checked only after the ticket, so a missing ticket always leads back to the phone page,
        // even while busy.
        if (state.registering || !state.canSubmitInviteCode) return
        // Surrounding spaces are trimmed before the invite code is sent.
        viewModelScope.launch { doRegister(ticket, state.inviteCode.trim()) }
    }

    /** 跳过邀请码，不带邀请码 register。 */
    fun skipInviteCode() {
        val ticket = registrationTicket ?: run {
            viewModelScope.launch { backToPhone() }
            return
        }
        if (_uiState.value.registering) return
        viewModelScope.launch { doRegister(ticket, null) }
    }

    /**
     * register 结果分支：更新状态并决定导航。
     */
    private suspend fun doRegister(ticket: String, inviteCode: String?) {
        // Set here rather than in the callers, so it covers both the automatic path from verifyOtp
        // and the invite page.
        _uiState.update { it.copy(registering = true, error = null) }
        when (val result = repository.register(ticket, inviteCode)) {
            is RegisterResult.Registered -> {
                _uiState.update { it.copy(registering = false) }
                _events.send(AuthFlowEvent.Registered)
            }
            is RegisterResult.InviteCodeRequired -> {
                _uiState.update {
                    it.copy(
                        inviteCodeMode = InviteCodeMode.required,
                        registering = false,
                        error = null,
                    )
                }
                _events.send(AuthFlowEvent.GoToInviteCode)
            }
            is RegisterResult.InviteCodeInvalid -> {
                // Read before the update. If the mode was off, the user never saw the invite page,
                // so they are taken there to see the error.
                val wasHidden = _uiState.value.inviteCodeMode == InviteCodeMode.off
                _uiState.update {
                    it.copy(registering = false, error = result.error.toUiText())
                }
                if (wasHidden) _events.send(AuthFlowEvent.GoToInviteCode)
            }
            is RegisterResult.TicketInvalid -> backToPhone()
            is RegisterResult.Failed ->
                _uiState.update { it.copy(registering = false, error = result.error.toUiText()) }
        }
    }

    /** ticket 失效：清空 ticket 与输入，提示后回到手机号页。 */
    private suspend fun backToPhone() {
        // The old ticket cannot be reused, so every register path now needs a fresh code check.
        registrationTicket = null
        _uiState.update {
            it.copy(
                otp = "",
                inviteCode = "",
                verifying = false,
                registering = false,
                error = UiText.Local(R.string.auth_error_ticket_invalid),
            )
        }
        _events.send(AuthFlowEvent.BackToPhone)
    }

    /** 后端消息直出；无错误对象 → 网络错误文案；否则通用文案。 */
    private fun ApiError?.toUiText(): UiText {
        // A backend message always wins. A null error means no server response, which gets the
        // network text. An error without a message gets the generic text.
        val backendMessage = this?.message
        return when {
            backendMessage != null -> UiText.Backend(backendMessage)
            this == null -> UiText.Local(R.string.error_network)
            else -> UiText.Local(R.string.error_generic)
        }
    }

    /** 驱动 [AuthFlowUiState.resendCountdown] 逐秒递减到 0。 */
    private fun startCountdown(seconds: Int) {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            var remaining = seconds
            // Writes the value before waiting. For example, seconds = 3 writes 3, 2, 1, 0 over
            // three seconds and then stops. A start of 0 or less writes once and ends.
            while (true) {
                _uiState.update { it.copy(resendCountdown = remaining) }
                if (remaining <= 0) break
                delay(1_000L)
                remaining -= 1
            }
        }
    }

    /**
     * Adds the +86 country prefix to the stored digits without checking them further.
     */
    private fun e164Phone(phone: String): String = "+86$phone"

    private companion object {
        /** 重发验证码的默认冷却秒数。 */
        const val RESEND_SECONDS = 60
        const val OTP_LENGTH = 6
    }
}
