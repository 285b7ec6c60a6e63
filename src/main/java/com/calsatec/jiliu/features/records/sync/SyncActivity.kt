/*
 * Published by workLoop: Running during a cycle, then Idle after success or Failed, where offline
 * is true exactly when error is null.
 */
package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.networking.ApiError

/** 同步活动状态。 */
sealed interface SyncActivity {
    /**
     * Also set when the session becomes Guest.
     */
    data object Idle : SyncActivity

    /** 进行中 */
    data object Running : SyncActivity

    /** 同步失败。offline 表示是否因离线失败，error 为失败的错误（可能为空）。 */
    data class Failed(val offline: Boolean, val error: ApiError?) : SyncActivity
}
