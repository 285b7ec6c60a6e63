package com.calsatec.jiliu.networking

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Re-points every outgoing request at an override base URL — scheme, host,
 * **and port**.
 *
 * On each call it reads [overrideBaseUrl]; if non-null and parseable, it swaps
 * ONLY its scheme + host + port onto the original request, keeping the path,
 * query, and fragment untouched. Otherwise the request passes through unchanged.
 */
class BaseUrlInterceptor(
    private val overrideBaseUrl: () -> String?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val overrideUrl = overrideBaseUrl() ?: return chain.proceed(request)
        val override = overrideUrl.toHttpUrlOrNull() ?: return chain.proceed(request)
        val swapped = request.url.newBuilder()
            .scheme(override.scheme)
            .host(override.host)
            .port(override.port)
            .build()
        return chain.proceed(request.newBuilder().url(swapped).build())
    }
}
