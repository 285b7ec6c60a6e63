package com.calsatec.jiliu.features.appupdate

import com.calsatec.jiliu.networking.ApiError

/** 检查结果 */
sealed interface CheckResult {
    /**
     * Also returned for HTTP 404 and when the body yields no UpdateInfo.
     */
    data object NoUpdate : CheckResult

    data class HasUpdate(val info: UpdateInfo) : CheckResult

    /**
     * 检查/请求失败。
     *
     * 注意:`HTTP 404` 在 [DefaultAppUpdateRepository] 内被特殊处理,折叠成 [NoUpdate] 而不暴露到这里。
     * 请求没发出去时 [Failed.error] 为 null。
     */
    data class Failed(val error: ApiError?) : CheckResult
}
