/*
 * Closed result of fetching one page of chat messages, so a when over it must handle all three
 * cases.
 */
package com.calsatec.jiliu.features.chat.data

import com.calsatec.jiliu.api.models.ChatMessagePageOut
import com.calsatec.jiliu.networking.ApiError

/** 拉消息分页结果:区分未找到与网络 / 服务端失败。 */
sealed interface ChatMessagesResult {
    /**
     * Holds one page of messages.
     */
    data class Loaded(val page: ChatMessagePageOut) : ChatMessagesResult

    /** 未找到。 */
    data object NotFound : ChatMessagesResult

    /** 网络 / 服务端失败;[error] 可能为空。 */
    data class Failed(val error: ApiError?) : ChatMessagesResult
}
