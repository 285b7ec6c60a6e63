/*
 * Defines the environment keys, the DataStore that DevEnvStore uses, and localBaseUrl, which turns
 * a user-entered ip and port into a normalized http base URL.
 */
@file:JvmName("DevEnvStoreKt")

package com.calsatec.jiliu.networking

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

const val DEV_ENV_LOCAL = "local"

internal val Context.devDataStore by preferencesDataStore(name = "jiliu_dev")

const val DEV_ENV_PROD = "prod"

const val DEV_ENV_TEST = "test"

val DEV_ENV_PROD_URL = "https://test.api.example"

val DEV_ENV_TEST_URL = "https://test.api.example"

/**
 * 将「本地」选填的 ip/port 组成 baseUrl; 为空或无法解析时返回 null.
 * 只保留 http://host:port.
 */
fun localBaseUrl(ip: String, port: String): String? {
    val host = ip.trim()
    val portStr = port.trim()
    if (host.isEmpty() || portStr.isEmpty()) return null
    val url = ("http://$host:$portStr").toHttpUrlOrNull() ?: return null
    return "http://${url.host}:${url.port}"
}
