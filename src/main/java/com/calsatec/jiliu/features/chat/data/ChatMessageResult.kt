/*
 * Closed result of looking up a single message, so callers can tell a loaded message, a missing
 * one and a failure apart.
 */
package com.calsatec.jiliu.features.chat.data

import com.calsatec.jiliu.api.models.ChatMessageOut
import com.calsatec.jiliu.networking.ApiError

/** 单条消息查询结果。 */
sealed interface ChatMessageResult {
    data class Loaded(val message: ChatMessageOut) : ChatMessageResult

    /** 消息不存在。 */
    data object NotFound : ChatMessageResult

    /** 网络 / 服务端失败;[error] 可能为空。 */
    data class Failed(val error: ApiError?) : ChatMessageResult
}
