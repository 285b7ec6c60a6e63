package com.calsatec.jiliu.features.settings

/** 关于页「检查更新」行的展示状态(由 [AppUpdateUiState] 映射)。 */
sealed interface UpdateRowStatus {
    /** 已查到最新版。 */
    data object Latest : UpdateRowStatus
    /** 有新版。 */
    data class NewVersion(val versionName: String) : UpdateRowStatus
    /** 未知。 */
    data object Unknown : UpdateRowStatus
}
