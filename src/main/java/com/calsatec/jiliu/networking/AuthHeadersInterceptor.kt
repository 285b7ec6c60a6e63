package com.calsatec.jiliu.networking

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the per-request headers to every request:
 *   - `X-Client: android`
 *   - `Accept-Language` from [languageProvider]
 *   - `X-Client-Info` set to [clientInfo]
 *   - `Authorization: Bearer <token>` when [attachBearer] is set and a token
 *     is present
 */
class AuthHeadersInterceptor(
    private val tokenStore: TokenStore,
    private val clientInfo: String,
    private val languageProvider: () -> String,
    private val attachBearer: Boolean,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header(HEADER_CLIENT, CLIENT_ANDROID)
            .header(HEADER_ACCEPT_LANGUAGE, languageProvider())
            .header(HEADER_CLIENT_INFO, clientInfo)
        if (attachBearer) {
            val bearer = tokenStore.accessToken()
            if (bearer != null) builder.header(HEADER_AUTHORIZATION, "Bearer $bearer")
        }
        return chain.proceed(builder.build())
    }

    companion object {
        const val HEADER_CLIENT: String = "X-Client"
        const val HEADER_ACCEPT_LANGUAGE: String = "Accept-Language"
        const val HEADER_CLIENT_INFO: String = "X-Client-Info"
        const val HEADER_AUTHORIZATION: String = "Authorization"
        const val CLIENT_ANDROID: String = "android"
    }
}
