/*
 * Turns the meta and users endpoints into sealed results for the delete-account feature. Both
 * calls follow the same path. Coroutine cancellation is rethrown. Any other thrown error is logged
 * and gives Failed(null), meaning no response was received. A non-2xx response goes through
 * toApiError and gives Failed with that error.
 */
package com.calsatec.jiliu.features.deleteaccount

import com.calsatec.jiliu.api.apis.MetaApi
import com.calsatec.jiliu.api.apis.UsersApi
import com.calsatec.jiliu.api.models.AccountDeletionIn
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * 注销账号仓库默认实现。
 *
 * - 原因选项经 [MetaApi] 拉取;请求没发出去或 HTTP 失败时返回 Failed。
 * - 提交经 [UsersApi.requestAccountDeletionApiV1UsersMeAccountDeletionPost],带 `Idempotency-Key`;成功返回
 *   Accepted。
 * - HTTP 错误经 [parseApiError] 转成 ApiError 返回。
 */
@Singleton
class DefaultDeleteAccountRepository @Inject constructor(
    private val metaApi: MetaApi,
    private val usersApi: UsersApi,
) : DeleteAccountRepository {

  override suspend fun reasonOptions(): DeletionReasonOptionsResult {
    val raw =
        try {
          metaApi.accountDeletionReasonOptionsApiV1MetaAccountDeletionReasonOptionsGet()
        } catch (t: CancellationException) {
          // Rethrown before the Throwable catch below, which would otherwise swallow cancellation
          // and report it as a failed request.
          throw t
        } catch (t: Throwable) {
          JiLiuLog.w(TAG, "拉离开原因选项的请求没发出去", t)
          // A null here makes the elvis return Failed(null).
          null
        } ?: return DeletionReasonOptionsResult.Failed(null)
    val body = raw.body()
    // A 2xx response with a null body also falls through to the error branch and is reported as
    // Failed.
    if (raw.isSuccessful && body != null) return DeletionReasonOptionsResult.Loaded(body.options)
    val error = raw.toApiError()
    JiLiuLog.w(TAG, "拉离开原因选项失败 HTTP ${error.status} code=${error.code}")
    return DeletionReasonOptionsResult.Failed(error)
  }

  override suspend fun requestDeletion(
      reasons: List<String>,
      idempotencyKey: String,
  ): RequestDeletionResult {
    val raw =
        try {
          usersApi.requestAccountDeletionApiV1UsersMeAccountDeletionPost(
              accountDeletionIn = AccountDeletionIn(reasons = reasons),
              idempotencyKey = idempotencyKey,
          )
        } catch (t: CancellationException) {
          throw t
        } catch (t: Throwable) {
          JiLiuLog.w(TAG, "提交注销的请求没发出去", t)
          null
        } ?: return RequestDeletionResult.Failed(null)
    // Only the status is checked and the body is never read, so any 2xx counts as Accepted.
    if (!raw.isSuccessful) {
      val error = raw.toApiError()
      JiLiuLog.w(TAG, "提交注销失败 HTTP ${error.status} code=${error.code}")
      return RequestDeletionResult.Failed(error)
    }
    JiLiuLog.i(TAG, "注销已受理(202),开始清理本地会话")
    return RequestDeletionResult.Accepted
  }

  /**
   * Passes the status code, the error body text and the Retry-After header to parseApiError. If
   * reading the body throws, the text is null.
   */
  private fun <T> Response<T>.toApiError(): ApiError =
      parseApiError(code(), errorBody()?.runCatching { string() }?.getOrNull(), headers()["Retry-After"])

  private companion object {
    const val TAG = "DeleteAccount"
  }
}
