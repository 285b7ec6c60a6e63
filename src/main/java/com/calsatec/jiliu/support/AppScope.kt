package com.calsatec.jiliu.support

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/** 应用级 CoroutineScope 的限定符。 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AppScope
