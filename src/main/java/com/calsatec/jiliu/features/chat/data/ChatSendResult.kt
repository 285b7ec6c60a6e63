package com.calsatec.jiliu.features.chat.data

import com.calsatec.jiliu.api.models.ChatSendOut
import com.calsatec.jiliu.networking.ApiError

/** [ChatRepository.sendMessage] 的结果:区分网络 / 服务端失败与发送已受理。 */
sealed interface ChatSendResult {
    /**
     * 发送已受理;[replayed] 标识是否为幂等重放,默认为 `false`。
     */
    data class Accepted(
        val sent: ChatSendOut,
        val replayed: Boolean = false,
    ) : ChatSendResult

    /** 网络 / 服务端失败;[error] 可能为空。 */
    data class Failed(val error: ApiError?) : ChatSendResult
}
