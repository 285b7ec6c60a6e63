/*
 * Wraps the phone-number sign-in API calls and turns each HTTP response or thrown call into a
 * sealed result for callers. The OTP is requested first, and verifying it either logs in or
 * returns a registration ticket that register later consumes. Any token that arrives is stored
 * through the shared TokenStore, and SessionManager is switched to authed. Logout and
 * clearLocalSession both finish by wiping the TokenStore and marking the session logged out,
 * whether or not the network call worked.
 */
package com.calsatec.jiliu.features.auth

import android.content.Context
import com.calsatec.jiliu.api.apis.AuthApi
import com.calsatec.jiliu.api.models.LogoutRequest
import com.calsatec.jiliu.api.models.PhoneRegisterRequest
import com.calsatec.jiliu.api.models.PhoneVerifyOtpRequest
import com.calsatec.jiliu.api.models.SendOtpRequest
import com.calsatec.jiliu.api.models.TokenResponse
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.BareApi
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.TokenStore
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.crash.CrashConsentStore
import com.calsatec.jiliu.support.crash.CrashReporter
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * [AuthRepository] 默认实现。
 *
 * 接口调用抛出的传输错误在这一层接住,统一翻成结果,不往上抛。
 *
 * 包含四步握手(发码 / 校码 / 注册 / 退出)+ 本地会话收拾。
 * 发验证码遇到 429 时带上 `Retry-After` 给出的秒数;退出哪怕接口没调通也一定清本地会话;
 * 注册专属错误码在这里就翻译成意图,UI 不用认识原始码。
 *
 * [logout] 用 [bareAuthApi] 发请求。
 */
@Singleton
class DefaultAuthRepository @Inject constructor(
    private val authApi: AuthApi,
    @BareApi private val bareAuthApi: AuthApi,
    private val tokenStore: TokenStore,
    private val sessionManager: SessionManager,
    @ApplicationContext private val appContext: Context,
    private val crashConsentStore: CrashConsentStore,
    private val crashReporter: CrashReporter,
) : AuthRepository {

    /**
     * Results map as follows: a thrown call gives Failed(null), a 2xx status gives Sent, a 429
     * gives RateLimited, and any other status gives Failed with the parsed ApiError.
     */
    override suspend fun sendOtp(phone: String): SendOtpResult {
        // A thrown call becomes Failed with a null error. This keeps it apart from HTTP errors,
        // which carry a parsed ApiError.
        val response = runCatching { authApi.phoneSendOtpApiV1AuthPhoneSendOtpPost(SendOtpRequest(phone)) }
            .onFailure { error ->
                if (error is CancellationException) throw error
                // CancellationException is rethrown before logging, so a cancelled coroutine stops
                // instead of being reported as a failed send.
                JiLiuLog.w(TAG, "发验证码的请求没发出去", error)
            }
            .getOrNull() ?: return SendOtpResult.Failed(error = null)

        if (response.isSuccessful) return SendOtpResult.Sent
        val error = response.toApiError()
        // retryAfterSeconds comes from parseApiError, which reads the Retry-After header, so it is
        // only as present as that header.
        return if (error.status == HTTP_TOO_MANY_REQUESTS) {
            SendOtpResult.RateLimited(retryAfterSeconds = error.retryAfterSeconds)
        } else {
            SendOtpResult.Failed(error = error)
        }
    }

    override suspend fun verifyOtp(phone: String, otp: String): VerifyOtpResult {
        val response = runCatching {
            authApi.phoneVerifyOtpApiV1AuthPhoneVerifyOtpPost(PhoneVerifyOtpRequest(phone, otp))
        }
            .onFailure { error ->
                if (error is CancellationException) throw error
                JiLiuLog.w(TAG, "校验验证码的请求没发出去", error)
            }
            .getOrNull() ?: return VerifyOtpResult.Failed(error = null)

        // A 2xx response with a null body is also a failure, and it carries whatever ApiError the
        // response parses to.
        val out = response.body()
        if (!response.isSuccessful || out == null) {
            return VerifyOtpResult.Failed(error = response.toApiError())
        }
        // The token is checked before the registration data, so a body holding both logs the user
        // in and ignores the ticket.
        out.token?.let { token ->
            applyToken(token)
            return VerifyOtpResult.LoggedIn(token)
        }
        out.registration?.let { reg ->
            return VerifyOtpResult.NeedRegistration(
                registrationTicket = reg.registrationTicket,
                inviteCodeMode = reg.inviteCodeMode,
            )
        }
        // 既没有令牌也没有注册票据——按失败处理。
        JiLiuLog.e(TAG, "验证码校验通过了,但响应里既没有令牌也没有注册票据,只能当失败处理")
        // A null error here matches a transport failure, so the UI cannot tell the two apart.
        return VerifyOtpResult.Failed(error = null)
    }

    override suspend fun register(registrationTicket: String, inviteCode: String?): RegisterResult {
        // Blank invite codes are sent as null. For example, "  " becomes null and " AB1 " becomes
        // "AB1".
        val trimmedInviteCode = inviteCode?.trim()?.takeIf { it.isNotEmpty() }
        val response = runCatching {
            authApi.phoneRegisterApiV1AuthPhoneRegisterPost(PhoneRegisterRequest(registrationTicket, trimmedInviteCode))
        }
            .onFailure { error ->
                if (error is CancellationException) throw error
                JiLiuLog.w(TAG, "建号的请求没发出去", error)
            }
            .getOrNull() ?: return RegisterResult.Failed(error = null)

        val token = response.body()
        if (response.isSuccessful && token != null) {
            applyToken(token)
            return RegisterResult.Registered(token)
        }

        val error = response.toApiError()
        // Only these three error codes get their own results, and every other code, including
        // unknown ones, falls through to Failed.
        return when (error.code) {
            ErrorCodes.INVITE_CODE_REQUIRED -> RegisterResult.InviteCodeRequired
            ErrorCodes.REGISTRATION_TICKET_INVALID -> RegisterResult.TicketInvalid
            ErrorCodes.INVITE_CODE_INVALID -> RegisterResult.InviteCodeInvalid(error = error)
            else -> RegisterResult.Failed(error = error)
        }
    }

    override suspend fun logout() {
        // A null or blank refresh token skips the server call entirely.
        tokenStore.refreshToken()?.takeIf { it.isNotBlank() }?.let { refreshToken ->
            // 接口失败不阻塞——本地会话照样清。
            runCatching { bareAuthApi.logoutApiV1AuthLogoutPost(LogoutRequest(refreshToken)) }
                .onFailure { error -> JiLiuLog.w(TAG, "退出登录的接口没调通,本地会话照样清干净", error) }
        }
        // This runs after the logout request whether it succeeded, failed or was skipped.
        clearLocalSession()
    }

    override suspend fun clearLocalSession() {
        JiLiuLog.i(TAG, "清本地会话:删掉令牌并翻成未登录,后续清理由会话状态那条链去做")
        // Tokens are removed before observers of SessionManager learn of the logout.
        tokenStore.clear()
        sessionManager.onLoggedOut()
    }

    /**
     * The access token is always overwritten. saveRefreshToken runs only when the response
     * includes a refresh token, and otherwise it is not called.
     */
    private suspend fun applyToken(token: TokenResponse) {
        tokenStore.updateAccessToken(token.accessToken)
        token.refreshToken?.let { tokenStore.saveRefreshToken(it) }
        // 翻成已登录。
        sessionManager.onAuthed()
        // 登录成功即把崩溃上报记为已同意,并初始化上报。
        crashConsentStore.markConsented()
        // Consent is recorded before the reporter is initialised, so init runs with consent
        // already stored.
        crashReporter.init(appContext)
    }

    /**
     * A failure while reading the error body is swallowed and passed on as a null body, so
     * parseApiError still gets the status code and the Retry-After header.
     */
    private fun <T> retrofit2.Response<T>.toApiError(): ApiError =
        parseApiError(
            code(),
            runCatching { errorBody()?.string() }.getOrNull(),
            headers()[HEADER_RETRY_AFTER],
        )

    /**
     * HTTP_TOO_MANY_REQUESTS is the only status code this class checks for.
     */
    private companion object {
        const val TAG = "Auth"
        const val HTTP_TOO_MANY_REQUESTS = 429
        const val HEADER_RETRY_AFTER = "Retry-After"
    }
}
