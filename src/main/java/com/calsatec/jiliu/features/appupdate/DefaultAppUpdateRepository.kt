/*
 * Decides whether an app update is available, either from a build-time fake source or from the
 * real update-check endpoint, and reduces both to a CheckResult. check() reads the device id from
 * the store and gets the API through dagger Lazy only when BuildConfig.APP_UPDATE_FAKE_MODE equals
 * FakeUpdateMode.OFF. Both paths pass parsed bodies through toResult.
 */
package com.calsatec.jiliu.features.appupdate

import android.os.Build
import com.calsatec.jiliu.BuildConfig
import com.calsatec.jiliu.api.apis.AppUpdatesApi
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

@Singleton
class DefaultAppUpdateRepository @Inject constructor(
    private val api: Lazy<AppUpdatesApi>,
    private val store: AppUpdateStore,
    private val fakeSource: FakeUpdateSource,
) : AppUpdateRepository {

    override suspend fun check(): CheckResult {
        // debug 假数据分支:编译期开关非 "off" 时由假源给出结果,不发请求。
        if (BuildConfig.APP_UPDATE_FAKE_MODE != FakeUpdateMode.OFF) {
            // 由此处把 FakeCheckResult 折叠成 CheckResult。
            return when (val fake = fakeSource.check(BuildConfig.APP_UPDATE_FAKE_MODE)) {
                // Fake results never reach the network. The Failed case below keeps no cause, so
                // it looks the same as a request that was not sent.
                FakeCheckResult.NoUpdate -> {
                    JiLiuLog.i(TAG, "检查结果(模拟):无更新")
                    CheckResult.NoUpdate
                }
                is FakeCheckResult.Body -> toResult(fake.body.toUpdateInfo(7))
                is FakeCheckResult.Failed -> CheckResult.Failed(null)
            }
        }
        val deviceId = store.deviceId()
        // runCatching also catches CancellationException, so it is rethrown to keep coroutine
        // cancellation from being reported as Failed(null).
        val response = runCatching {
            api.get().checkUpdateApiV1AppUpdatesCheckGet(
                appId = "com.calsatec.jiliu",
                platform = "android",
                versionCode = BuildConfig.VERSION_CODE,
                versionName = BuildConfig.VERSION_NAME,
                channel = "official",
                deviceId = deviceId,
                osVersion = Build.VERSION.SDK_INT,
            )
        }.onFailure { t ->
            if (t is CancellationException) throw t
            // 请求没发出去(网络异常等),此处补一条日志。
            JiLiuLog.w(TAG, "检查更新请求没发出去", t)
        }.getOrNull() ?: return CheckResult.Failed(null)

        val body = response.body()
        // A successful response with a null body falls through to the error path below.
        if (response.isSuccessful && body != null) {
            return toResult(body.toUpdateInfo(BuildConfig.VERSION_CODE))
        }

        // 非成功响应:解析错误体;404 当作无更新处理。
        val code = response.code()
        // If reading the error body fails, the result is null, and that null is still passed to
        // parseApiError.
        val rawErrorBody = runCatching { response.errorBody()?.string() }.getOrNull()
        val retryAfterHint = response.headers()["Retry-After"]
        val error = parseApiError(code, rawErrorBody, retryAfterHint)
        if (error.status == HTTP_NOT_FOUND) {
            JiLiuLog.w(TAG, "检查更新接口 404,当无更新处理")
            return CheckResult.NoUpdate
        }
        JiLiuLog.w(TAG, "检查更新失败 HTTP ${error.status} code=${error.code}")
        return CheckResult.Failed(error)
    }

    /**
     * Shared by the fake and real paths: a null UpdateInfo from toUpdateInfo is logged and
     * reported as NoUpdate.
     */
    private fun toResult(updateInfo: UpdateInfo?): CheckResult {
        return if (updateInfo != null) {
            CheckResult.HasUpdate(updateInfo)
        } else {
            JiLiuLog.i(TAG, "检查结果:无更新")
            CheckResult.NoUpdate
        }
    }

    private companion object {
        const val TAG = "AppUpdate"
        const val HTTP_NOT_FOUND = 404
    }
}
