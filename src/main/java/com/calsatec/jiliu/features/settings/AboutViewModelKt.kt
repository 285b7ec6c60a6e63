/*
 * Maps an update state to the about screen's row status by priority.
 */
@file:JvmName("AboutViewModelKt")

package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.features.appupdate.AppUpdateUiState

/** 把更新状态映射成「检查更新」行展示:有 info → 新版本;已查到最新 → 最新;否则未知。 */
internal fun AppUpdateUiState.toRowStatus(): UpdateRowStatus = when {
    // Tested first, so a present info shows a new version even if checkedLatest is true.
    info != null -> UpdateRowStatus.NewVersion(info.versionName)
    checkedLatest -> UpdateRowStatus.Latest
    else -> UpdateRowStatus.Unknown
}
