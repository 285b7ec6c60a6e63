package com.calsatec.jiliu.networking

import javax.inject.Qualifier

/**
 * 推送(SSE)专用 OkHttpClient 的限定符。
 */
@Qualifier
annotation class SseOkHttp
