/*
 * Provides a debug update check that bypasses the backend. check() returns NoUpdate at once for
 * "none". Otherwise, on the IO dispatcher, it fetches check.json from a fake server on port 8765
 * of the configured API host, decodes it, and overrides its update type from the mode. Any thrown
 * error, including a non-2xx response, becomes Failed instead of propagating.
 */
package com.calsatec.jiliu.features.appupdate

import com.calsatec.jiliu.api.models.AppUpdateCheckOut
import com.calsatec.jiliu.networking.DevEnvStore
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 调试用的「假更新源」：绕开后端，从同机假服务拉一份 check.json。
 *
 * "none" 不联网直接返回 NoUpdate。
 * 端口用假服务默认 8765，主机取当前已配置的 API host，解析不出时退回 10.0.2.2。
 */
@Singleton
class FakeUpdateSource @Inject constructor(
    private val client: OkHttpClient,
    private val devEnvStore: DevEnvStore,
    private val json: Json,
) {
    private companion object {
        const val TAG = "AppUpdate"
        const val FAKE_PORT = 8765
        const val DEFAULT_HOST = "10.0.2.2"
    }

    /**
     * @param mode "none" | "optional" | "force"。"none" 直接返回 NoUpdate；其余模式拉 check.json，
     *   并按 mode 覆盖更新类型："force" 为强更，其余一律按 "optional" 处理。
     */
    suspend fun check(mode: String): FakeCheckResult =
        withContext(Dispatchers.IO) {
            if (mode == "none") return@withContext FakeCheckResult.NoUpdate
            val host = devEnvStore.currentApiBaseUrl().toHttpUrlOrNull()?.host ?: DEFAULT_HOST
            val url = "http://$host:$FAKE_PORT/check.json"
            JiLiuLog.i(TAG, "检查更新模拟=$mode,拉假服务 $url")
            runCatching {
                val req = Request.Builder().url(url).get().build()
                // use closes the response on every path, including when error() throws for a
                // non-2xx code.
                client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) error("假服务回 HTTP ${resp.code}")
                    val data = json.decodeFromString(AppUpdateCheckOut.serializer(), resp.body.string())
                    // 按 mode 覆盖假服务返回的更新类型，让 repository 走对应分支。
                    val adjusted = data.copy(updateType = if (mode == "force") "force" else "optional")
                    adjusted
                }
            }.fold(
                onSuccess = { FakeCheckResult.Body(it) },
                onFailure = {
                    JiLiuLog.w(TAG, "假服务拉不到 check.json,降级去向:按检查失败处理", it)
                    FakeCheckResult.Failed(it)
                },
            )
        }
}
