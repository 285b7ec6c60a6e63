package com.calsatec.jiliu.features.deleteaccount

/**
 * 注销账号数据入口。
 *
 * - [reasonOptions] 拉取「离开原因」选项。
 * - [requestDeletion] 提交注销,被受理时返回 [RequestDeletionResult.Accepted]。
 */
interface DeleteAccountRepository {
  /**
   * Failed carries null when no HTTP response arrived, and the parsed ApiError otherwise.
   */
  suspend fun reasonOptions(): DeletionReasonOptionsResult

  /** 提交注销。[reasons] = 所选原因;[idempotencyKey] = 本次请求的幂等键。 */
  suspend fun requestDeletion(reasons: List<String>, idempotencyKey: String): RequestDeletionResult
}
