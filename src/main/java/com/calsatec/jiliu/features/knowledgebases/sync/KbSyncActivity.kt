package com.calsatec.jiliu.features.knowledgebases.sync

import com.calsatec.jiliu.networking.ApiError

/**
 * 知识库同步拉动的状态机,**只有 3 个态**。
 */
sealed interface KbSyncActivity {

    /** 空闲:上一次同步成功,或已退出登录。 */
    data object Idle : KbSyncActivity

    /** 正在同步(后台同步或用户手动刷新)。 */
    data object Running : KbSyncActivity

    /**
     * 上一次同步失败。[offline] = true 表示网没通(此时 [error] 为 null),否则 [error] 是接口返回的错误。
     */
    data class Failed(val offline: Boolean, val error: ApiError?) : KbSyncActivity
}
