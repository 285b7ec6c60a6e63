package com.calsatec.jiliu.networking

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 标记「裸」OkHttpClient 的限定符。
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class PlainOkHttp
