/*
 * Fetches the current user's profile, cloud storage and daily quota usage over the network, and
 * wraps each reply in a Loaded or Failed result. All three methods follow the same path. A thrown
 * request error other than cancellation is logged and becomes Failed(null). A successful reply
 * with a body becomes Loaded. Any other reply is passed with its status code and error body to
 * parseApiError. Only storage and usage also pass along the Retry-After header.
 */
package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.api.apis.AuthApi
import com.calsatec.jiliu.api.apis.UsersApi
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

/**
 * [UserRepository] 的生产实现 —— 直接走
 * `getQuotaUsageApiV1UsersMeUsageGet` / `getStorageUsageApiV1UsersMeStorageGet` /
 * `meApiV1AuthMeGet`.
 *
 * usage / storage 两端点的 `Retry-After` 头经 [Response.headers] 带出,传给 [parseApiError] 解析.
 * 请求异常(协程取消除外,照常抛出)被捕获为 `Failed(null)`,中性 fallback —— 绝不冒充业务错误.
 */
@Singleton
class DefaultUserRepository @Inject constructor(
    private val authApi: AuthApi,
    private val usersApi: UsersApi,
) : UserRepository {

    override suspend fun me(): MeResult {
        val resp = try {
            authApi.meApiV1AuthMeGet()
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates instead of being turned
            // into a failed result.
            throw e
        } catch (t: Throwable) {
            JiLiuLog.w(TAG, "拉当前用户资料的请求没发出去", t)
            return MeResult.Failed(null)
        }
        val body = resp.body()
        // A successful status with a null body counts as a failure and goes to parseApiError
        // below.
        if (resp.isSuccessful && body != null) return MeResult.Loaded(body)
        // Reading the error body can throw, and runCatching turns that into null text so parsing
        // still gets the status code; Retry-After is passed as null for this endpoint.
        return MeResult.Failed(
            parseApiError(resp.code(), runCatching { resp.errorBody()?.string() }.getOrNull(), null),
        )
    }

    override suspend fun storage(): StorageResult {
        val resp = try {
            usersApi.getStorageUsageApiV1UsersMeStorageGet()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            JiLiuLog.w(TAG, "拉云空间用量的请求没发出去", t)
            return StorageResult.Failed(null)
        }
        val body = resp.body()
        if (resp.isSuccessful && body != null) return StorageResult.Loaded(body)
        return StorageResult.Failed(
            parseApiError(
                resp.code(),
                runCatching { resp.errorBody()?.string() }.getOrNull(),
                resp.headers()["Retry-After"],
            ),
        )
    }

    override suspend fun usage(): UsageResult {
        val resp = try {
            usersApi.getQuotaUsageApiV1UsersMeUsageGet()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            JiLiuLog.w(TAG, "拉今日额度用量的请求没发出去", t)
            return UsageResult.Failed(null)
        }
        val body = resp.body()
        if (resp.isSuccessful && body != null) return UsageResult.Loaded(body)
        return UsageResult.Failed(
            parseApiError(
                resp.code(),
                runCatching { resp.errorBody()?.string() }.getOrNull(),
                resp.headers()["Retry-After"],
            ),
        )
    }

    private companion object {
        const val TAG = "User"
    }
}
