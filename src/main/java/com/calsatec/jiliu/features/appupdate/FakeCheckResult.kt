package com.calsatec.jiliu.features.appupdate

import com.calsatec.jiliu.api.models.AppUpdateCheckOut

/**
 * 假数据源返回的结果,由 [DefaultAppUpdateRepository.check] 折叠成 [CheckResult]。
 */
sealed interface FakeCheckResult {
    /** 无更新。 */
    data object NoUpdate : FakeCheckResult

    /** 携带 body,走 [toUpdateInfo] 折叠成 UpdateInfo。 */
    data class Body(val body: AppUpdateCheckOut) : FakeCheckResult

    /** 模拟请求失败(不发请求)。 */
    data class Failed(val cause: Throwable?) : FakeCheckResult
}
