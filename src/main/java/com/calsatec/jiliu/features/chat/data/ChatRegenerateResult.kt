package com.calsatec.jiliu.features.chat.data

import com.calsatec.jiliu.api.models.ChatRegenerateOut
import com.calsatec.jiliu.networking.ApiError

/** 重新生成结果:区分网络 / 服务端失败与请求已受理。 */
sealed interface ChatRegenerateResult {
    /**
     * 重新生成已受理;[replayed] 标识是否为幂等重放,默认为 `false`。
     */
    data class Accepted(
        val regenerated: ChatRegenerateOut,
        val replayed: Boolean = false,
    ) : ChatRegenerateResult

    /** 网络 / 服务端失败;[error] 可能为空。 */
    data class Failed(val error: ApiError?) : ChatRegenerateResult
}
