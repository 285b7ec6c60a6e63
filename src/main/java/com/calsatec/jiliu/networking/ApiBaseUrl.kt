package com.calsatec.jiliu.networking

/** Base URL of the API, without trailing slashes. */
object ApiBaseUrl {
    val current: String by lazy { resolve("https://test.api-host.example") }

    internal fun resolve(configuredUrl: String): String = configuredUrl.trimEnd('/')
}
