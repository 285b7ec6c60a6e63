package com.calsatec.jiliu.features.appupdate

/** App 更新数据仓库：检查结果以 [CheckResult] 返回。 */
interface AppUpdateRepository {

    /**
     * A suspend call made from a coroutine. Read the outcome from the returned CheckResult.
     */
    suspend fun check(): CheckResult
}
