/*
 * Closed set of outcomes for cancelling an assistant reply, so a when over it must handle all four
 * cases.
 */
package com.calsatec.jiliu.features.chat.data

import com.calsatec.jiliu.api.models.ChatCancelOut
import com.calsatec.jiliu.networking.ApiError

/** 取消流式的结果:网络 / 服务端失败走 [Failed](带 [ApiError]),语义类错误单独成型。 */
sealed interface ChatCancelResult {
    data class Cancelled(val cancelled: ChatCancelOut) : ChatCancelResult
    data object NotFound : ChatCancelResult
    data object NotCancellable : ChatCancelResult
    /**
     * The error may be null, so a failure can arrive without an ApiError.
     */
    data class Failed(val error: ApiError?) : ChatCancelResult
}
