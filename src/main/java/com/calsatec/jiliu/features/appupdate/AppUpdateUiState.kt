package com.calsatec.jiliu.features.appupdate

import java.io.File

/**
 * UI 显式状态。
 *
 * @property info 有更新时非空
 * @property apk 已下载就绪时非空
 */
data class AppUpdateUiState(
    val info: UpdateInfo? = null,
    val checkedLatest: Boolean = false,
    val checking: Boolean = false,
    val dialog: DialogState? = null,
    val apk: File? = null,
)
