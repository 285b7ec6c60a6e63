package com.calsatec.jiliu.features.appupdate

/**
 * 业务层 update_info。
 *
 * 旧 [com.calsatec.jiliu.api.models.AppUpdateCheckOut] 字段扁平,
 * 用 [toUpdateInfo] 一次性把它转换成强类型。
 */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val force: Boolean,
    val downloadUrl: String,
    val fileSize: Long?,
    val md5: String,
    val releaseNotes: String,
    /**
     * popup_strategy.mode:`once` / `daily` / `always`。
     * 这里仅原样透出,不在业务层解释。
     */
    val popupMode: String,
    /**
     * popup_strategy.remind_interval_hours。
     * 缺失或不大于 0 时 [toUpdateInfo] 已填默认 24。
     */
    val remindIntervalHours: Int,
)
