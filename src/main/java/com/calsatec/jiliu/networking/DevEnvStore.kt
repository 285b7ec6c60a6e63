/*
 * Stores a developer-chosen API environment (env key, ip, port) in a preferences DataStore and
 * exposes it as a StateFlow that collects eagerly and starts as null. If reading fails, the error
 * is logged and the flow falls back to a DevEnv built with its default constructor.
 * currentBlocking covers the time before the first emission by blocking until the first non-null
 * value arrives. currentApiBaseUrl uses that DevEnv's baseUrl and falls back to ApiBaseUrl.current
 * when baseUrl is null. save writes all three keys, and the DataStore flow then emits the new
 * value into env.
 */
package com.calsatec.jiliu.networking

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking

/**
 * 开发用的接口环境配置, 存在 DataStore 里.
 */
@Singleton
class DevEnvStore @Inject constructor(
    @ApplicationContext private val context: Context,
    appScope: CoroutineScope,
) {
    /**
     * env reads these keys and save writes them; a missing key becomes an empty string, so a store
     * that was never saved yields a DevEnv with three empty fields.
     */
    private companion object {
        const val TAG = "DevEnv"
        val KEY_ENV = stringPreferencesKey("env")
        val KEY_IP = stringPreferencesKey("ip")
        val KEY_PORT = stringPreferencesKey("port")
    }

    /**
     * 启动那刻就开始收集 (Eagerly); 首帧到来前值为 null, 需要时用 [currentBlocking] 等待.
     * 读配置失败时按默认环境处理.
     */
    val env: StateFlow<com.calsatec.jiliu.networking.DevEnv?> =
        context.devDataStore.data
            .map { prefs ->
                com.calsatec.jiliu.networking.DevEnv(
                    key = prefs[KEY_ENV].orEmpty(),
                    ip = prefs[KEY_IP].orEmpty(),
                    port = prefs[KEY_PORT].orEmpty(),
                )
            }
            .catch { e ->
                JiLiuLog.w(TAG, "读接口环境配置失败,当没挑过处理(用默认地址)", e)
                // After catch emits this value the flow completes, so env keeps this default and
                // stops following later store changes.
                emit(com.calsatec.jiliu.networking.DevEnv())
            }
            .stateIn(appScope, SharingStarted.Eagerly, null)

    /**
     * 同步取当前值; 如果首帧还没来, 阻塞等第一个非 null 的值.
     */
    fun currentBlocking(): com.calsatec.jiliu.networking.DevEnv =
        env.value ?: runBlocking { env.filterNotNull().first() }

    /** 当前生效的后端地址:选了环境就用它的地址, 否则用默认的 [ApiBaseUrl.current]. */
    fun currentApiBaseUrl(): String = currentBlocking().baseUrl() ?: ApiBaseUrl.current

    /**
     * All three keys are written in one atomic edit, so env never sees a mix of old and new
     * fields; this suspends until the write finishes.
     */
    suspend fun save(value: com.calsatec.jiliu.networking.DevEnv) {
        context.devDataStore.edit { prefs ->
            prefs[KEY_ENV] = value.key
            prefs[KEY_IP] = value.ip
            prefs[KEY_PORT] = value.port
        }
        // This log runs only after edit returns, so a failed write throws before anything is
        // logged.
        JiLiuLog.i(
            TAG,
            "接口环境切成「${value.key}」,地址:${value.baseUrl() ?: "构建脚本里的默认地址"}",
        )
    }
}
