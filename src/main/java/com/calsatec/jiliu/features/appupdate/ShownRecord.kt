package com.calsatec.jiliu.features.appupdate

/** 最近一次自动弹出记录：时间戳 + 当时的版本号。 */
data class ShownRecord(
    val at: Long?,
    val versionCode: Int?,
)
