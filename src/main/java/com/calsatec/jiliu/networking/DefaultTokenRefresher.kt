/*
 * Turns a rejected access token into a RefreshResult, so that concurrent callers share at most one
 * live refresh. refresh takes the mutex, returns a newer stored token if one exists, and otherwise
 * joins or starts a doRefresh job that runs in the injected scope. doRefresh reads the refresh
 * token, calls the auth API, and either stores the new tokens or sorts the failure into a
 * category. Only kickOut clears the whole store and fires onKickedOut. The inFlight field is the
 * state that callers share, and it is only read or written under the mutex.
 */
package com.calsatec.jiliu.networking

import com.calsatec.jiliu.api.apis.AuthApi
import com.calsatec.jiliu.api.models.RefreshRequest
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * [TokenRefresher] 的实现。
 *
 * 它做三件事：① 决定一次刷新该不该发、② 把并发的刷新请求合并成一次、③ 把刷新的结果报告成
 * [RefreshResult]。被判定为"会话已死"的情况在这里统一清理：抹掉本地令牌并通知
 * [SessionManager]；其余情况一律保留本地凭证。
 *
 * @param authApi 刷新令牌用的接口。
 * @param tokenStore 本地凭证存储，取刷新凭证、写回新令牌、清空都靠它。
 * @param sessionManager 全局会话状态中枢，认证/踢线都经它通知。
 * @param scope 跑合并刷新的协程所在的协程域。
 */
@Singleton
class DefaultTokenRefresher @Inject constructor(
    @BareApi private val authApi: AuthApi,
    private val tokenStore: TokenStore,
    private val sessionManager: SessionManager,
    private val scope: CoroutineScope,
) : TokenRefresher {

    /**
     * 守护 [inFlight] 一致性的互斥锁——它把"看一眼现有刷新 / 新建一次刷新"这个复合动作压成一
     * 步，让并发的刷新请求共享同一份 [inFlight]；网络往返不在锁内。
     */
    private val mutex = Mutex()

    /** 最近一次发起的刷新；所有并发的刷新请求都共享这一份。 */
    private var inFlight: Deferred<RefreshResult>? = null

    /**
     * If staleAccessToken is null, any stored token counts as newer. For example, stale=null and
     * stored="abc" returns Success("abc") at once.
     */
    override suspend fun refresh(staleAccessToken: String?): RefreshResult {
        val job = mutex.withLock {
            // 现存令牌若已与那张刚刚失败的旧令牌不同，说明另一个并发请求的刷新已经成功
            // 写回来，直接拿来用。
            val current = tokenStore.accessToken()
            if (current != null && current != staleAccessToken) {
                return RefreshResult.Success(current)
            }
            // 还有一份没跑完的刷新就共享它；否则另开一次刷新。
            val existing = inFlight
            // A finished Deferred is not active, so it is never reused: a caller that arrives
            // after a refresh has completed starts a new one.
            if (existing != null && existing.isActive) return@withLock existing

            // The job runs in the injected scope, not the caller's. If one caller is cancelled,
            // the shared refresh is not cancelled, and the other callers keep waiting on it.
            scope.async { doRefresh() }.also {
                inFlight = it
            }
        }
        return try {
            job.await()
        } catch (e: CancellationException) {
            // 调用方自己被取消时继续抛出；只有刷新任务被取消时按网不通处理。
            coroutineContext.ensureActive()
            JiLiuLog.w(TAG, "刷新任务自己被取消了,按网不通处理", e)
            RefreshResult.Unavailable
        }
    }

    /** 真正的刷新动作：取本地刷新凭证，换一张新令牌并按规则分类。 */
    private suspend fun doRefresh(): RefreshResult {
        // 读本地刷新凭证失败按网不通处理，保留凭证等下次；取消照常抛回上级。
        val refreshToken = try {
            tokenStore.refreshToken()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            JiLiuLog.w(TAG, "读本地 refresh token 失败,这次刷新作罢,等下次重试", e)
            return RefreshResult.Unavailable
        }
        // Both null and a blank string such as "  " land here.
        if (refreshToken.isNullOrBlank()) {
            // 没有刷新凭证：只清掉访问令牌，不广播 onKickedOut。
            tokenStore.updateAccessToken(null)
            return RefreshResult.Expired
        }

        val response = try {
            authApi.refreshApiV1AuthRefreshPost(refreshRequest = RefreshRequest(refreshToken))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            JiLiuLog.w(TAG, "刷新令牌的请求没发出去,本地令牌保留,等下次重试", e)
            return RefreshResult.Unavailable
        }

        // The body is used only when the status is successful and the body is non-null. Anything
        // else falls through to error parsing.
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // 先把轮换后的刷新凭证落盘，再写访问令牌并通知已认证；落盘失败只记日志。
            val rotatedRefreshToken = body.refreshToken
            if (rotatedRefreshToken != null) {
                runCatching { tokenStore.saveRefreshToken(rotatedRefreshToken) }
                    .onFailure {
                        JiLiuLog.w(TAG, "轮换后的 refresh token 没存下来,下次刷新可能被后端判成令牌重用", it)
                    }
            }
            tokenStore.updateAccessToken(body.accessToken)
            sessionManager.onAuthed()
            JiLiuLog.i(TAG, "刷新令牌成功")
            return RefreshResult.Success(body.accessToken)
        }

        // errorBody may be null, and a null string is then passed to parseApiError.
        val error = parseApiError(response.code(), response.errorBody()?.string())
        return when {
            // 只有带了后端自己 code 的 401 才判定会话失效。
            response.code() == HTTP_UNAUTHORIZED && !error.isUnknownCode -> {
                JiLiuLog.w(TAG, "刷新令牌被拒(401 ${error.code}),会话已失效,清掉本地令牌回登录页")
                kickOut()
            }
            response.code() == HTTP_UNAUTHORIZED -> {
                // 没有 code 的 401 不足以下结论，先保留凭证。
                JiLiuLog.w(TAG, "刷新令牌收到 401 但响应里没有 code,多半是网关或认证门户拦的,本地令牌保留,等下次重试")
                RefreshResult.Unavailable
            }
            // This matches USER_DISABLED under any status other than 401, for example 403.
            error.code == ErrorCodes.USER_DISABLED -> {
                // 账号停用：同样清掉本地登录并经 SessionManager.onKickedOut 通知。
                JiLiuLog.w(TAG, "刷新令牌被拒(${response.code()} ${error.code}),账号已停用,清掉本地令牌回登录页")
                kickOut()
            }
            else -> {
                JiLiuLog.w(
                    TAG,
                    "刷新令牌失败(HTTP ${response.code()} ${error.code}),本地令牌保留,等下次重试",
                )
                RefreshResult.Unavailable
            }
        }
    }

    /** 会话已死：清空本地凭证并通知被踢下线。 */
    private suspend fun kickOut(): RefreshResult {
        // 先清令牌再通知会话中枢。
        tokenStore.clear()
        // Because clear has already finished, listeners of onKickedOut find no stored tokens.
        sessionManager.onKickedOut()
        return RefreshResult.Expired
    }

    private companion object {
        const val TAG = "TokenRefresh"
        /**
         * This value is compared with response.code() in both 401 branches.
         */
        const val HTTP_UNAUTHORIZED = 401
    }
}
