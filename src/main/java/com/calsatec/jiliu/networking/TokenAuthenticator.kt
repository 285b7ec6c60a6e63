/*
 * Handles 401 responses from OkHttp by refreshing the access token and resending the request once
 * with the new Bearer header. authenticate first lets 401s from auth endpoints through, then caps
 * retries by counting prior responses. It then blocks on the suspend refresher with the token the
 * failed call carried. Whenever any step declines it returns null, so the 401 reaches the caller
 * unchanged.
 */
package com.calsatec.jiliu.networking

import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * 401 时刷新令牌后重发。
 *
 * OkHttp Authenticator 在请求返回 401 后被调用:
 *   - 调 [TokenRefresher.refresh](旧 token) 拿新 token
 *   - 拷贝原请求改 Authorization 后返回重试
 *   - 刷新失败返回 null(不重试)
 */
@Singleton
class TokenAuthenticator @Inject constructor(
    private val tokenRefresher: TokenRefresher,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val path = response.request.url.encodedPath
        // 鉴权类端点的 401 是业务结果,不是 access 过期,不触发刷新。
        if (isAuthEndpoint(path)) {
            JiLiuLog.d(TAG, "鉴权接口的 401 是业务结果不是令牌过期,不刷新:$path")
            return null
        }

        // Null when the request had no Authorization header; that null is still passed to refresh.
        val callSentToken = response.request.header("Authorization")
            ?.removePrefix("Bearer ")

        // With MAX_RETRY 1, the first 401 has no prior response (count 0) and is retried. A 401 on
        // the resent request has one prior (count 1) and is given up.
        if (retryCount(response) >= MAX_RETRY) {
            JiLiuLog.w(TAG, "这个请求刷新后已经重发过一次还是 401,放弃:$path")
            return null
        }

        if (callSentToken == null) {
            JiLiuLog.i(TAG, "请求发出去时还没有令牌(多半是进程刚重建),等刷新拿到新令牌再重发:$path")
        } else {
            JiLiuLog.i(TAG, "请求撞上 401,先刷新令牌再重发一次:$path")
        }

        // runBlocking holds the OkHttp call thread until refresh completes, because authenticate
        // itself cannot suspend.
        val refreshed = runBlocking { tokenRefresher.refresh(callSentToken) }
        if (refreshed !is RefreshResult.Success) {
            JiLiuLog.w(TAG, "没换到新令牌(会话失效或网不通),放弃这次请求:$path")
            return null
        }
        return response.request.newBuilder()
            .header("Authorization", "Bearer ${refreshed.accessToken}")
            .build()
    }

    /** 此前已经收到过的响应数(即已重发次数)。 */
    private fun retryCount(response: Response): Int {
        var count = 0
        // Each link in the priorResponse chain is one earlier attempt; original 401 then resent
        // 401 yields 1.
        var r = response.priorResponse
        while (r != null) {
            count++
            r = r.priorResponse
        }
        return count
    }

    /**
     * A suffix match, so a path like /v1/auth/refresh still counts as an auth endpoint.
     */
    private fun isAuthEndpoint(encodedPath: String): Boolean =
        AUTH_ENDPOINTS.any { encodedPath.endsWith(it) }

    private companion object {
        const val MAX_RETRY = 1
        const val TAG = "TokenAuth"

        /** 鉴权类端点,按路径结尾匹配。 */
        val AUTH_ENDPOINTS = listOf(
            "/auth/config",
            "/auth/phone/send-otp",
            "/auth/phone/verify-otp",
            "/auth/phone/register",
            "/auth/refresh",
            "/auth/logout",
        )
    }
}
