package com.calsatec.jiliu.features.records.media

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

/**
 * Hilt qualifier:标记播放侧媒体数据源。
 */
@Qualifier @Retention(AnnotationRetention.BINARY)
annotation class MediaDataSource
